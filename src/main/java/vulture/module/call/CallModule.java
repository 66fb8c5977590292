/*
 * Exposes call control as a module: most public methods pack their arguments into an
 * android.os.Message and queue it on a dedicated handler thread whose handler is the
 * CallModuleProcessor. setContainer must run first, since it builds both the processor and the
 * thread. prepareCall, getOngoingSession and isInCall call the processor directly on the caller's
 * thread, and getStatistics reads the SDK wrapper singleton. destroy queues an SDK shutdown and
 * stops the thread, after which queued requests are logged and dropped.
 */
package vulture.module.call;

import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;
import android.utils.ThreadedHandler;

import com.valvirex.shared.Msg;

import java.util.ArrayList;
import java.util.Map;

import vulture.api.config.CallConfig;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.FECCCommand;
import vulture.api.types.MakeCallResult;
import vulture.api.types.MediaType;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.api.types.VideoStreamRequest;
import vulture.module.core.ModuleContainer;
import vulture.module.core.Module;
import vulture.module.core.ModuleId;
import vulture.module.core.ModuleTag;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

public class CallModule implements Module{
	private Context mContext;
	private ModuleContainer mModuleContainer;
	/**
	 * Created in setContainer; until then the methods that call it directly dereference null.
	 */
	private CallModuleProcessor mProcessor;
	private final String THREAD_NAME = "CallModuleThread";
	/**
	 * Set to null by stopCallThread; both onMessage overloads check it before sending.
	 */
	private ThreadedHandler callThread;
	/**
	 * Guards only the shutdown sequence, so two concurrent destroy calls stop the thread once.
	 */
	private Object mModuleLock = new Object();
	enum CallModuleStatus {
        WORKING,
        NOT_WORKING
    }
	
	public CallModule(Context context) {
		mContext = context;
	}

	@Override
	public ModuleId getModuleTag() {
		return ModuleTag.CALL_MODULE;
	}

	@Override
	public void setContainer(ModuleContainer container) {
		mModuleContainer = container;
        mProcessor = new CallModuleProcessor(mModuleContainer, mContext);
        // The processor becomes the thread's message handler, so every message queued through
        // onMessage is handled by it.
        callThread = ThreadedHandler.create(THREAD_NAME, 10, mProcessor);//创建线程。
	}
	@Override
	public void onMessage(ModuleId fromModule, Message msg) {
	    // Messages from other modules are forwarded unchanged onto the call thread.
	    if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            LogWriter.error("CallModule, onMessage, callThread is NULL!");
        }
	}
	/**
	 * Private twin of the interface method, used by the request builders below; a null thread logs
	 * and drops the message.
	 */
	private void onMessage(Message msg) {
        if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            LogWriter.error("CallModule, onMessage, callThread is NULL!");
        }
    }
	private void stopCallThread() {
        if (callThread != null) {
            // The null check is repeated inside the lock because another thread may have finished
            // stopping between the first check and acquiring the lock.
            synchronized (mModuleLock) {
                if (callThread != null) {
                    LogWriter.info("Stoping CallThread...");
                    // Must run before callThread is nulled, since shutdownSdk sends through it
                    // without a null check.
                    shutdownSdk();
                    callThread.stop();
                    callThread = null;
                    LogWriter.info("CallThread quitted by received message: ModuleMsg.Push.PUSH_INACTIVE");
                }
            }
        }
    }
	
    private void shutdownSdk() {
        Message msg = Message.obtain();
        msg.what = CallMsg.SHUTDOWN_SDK;
        callThread.sendMessage(msg);
    }
	public MakeCallResult prepareCall(RemoteUri uri, PeerType peerType, CallMode requestedCallMode, String phone) {
	    // Debug settings are queued onto the call thread, while the call itself is prepared
	    // synchronously on the caller's thread with fixed defaults for the remaining arguments.
	    setDebugConfig();
	    return mProcessor.prepareCall(uri, peerType, requestedCallMode, phone, null, null, "", false);
	}
	
    private void setDebugConfig() {
	    CallConfig callConfig = new CallConfig(mContext);

        //唇同步在没有给定配置项的情况下默认开启。
        if(callConfig.isConfigured()){
        	enableLipSync(callConfig.isLipSyncEnabled());
        } else {
        	enableLipSync(true);
        }

        //有配置时从配置中读取数据，否则不录制
        if(callConfig.isConfigured()){
        	enableAudioAEDump(callConfig.isAudioAEDumpEnabled());
        	enableAudioIODump(callConfig.isAudioIODumpEnabled());
        	enableAudioCodecDump(callConfig.isAudioCodecDumpEnabled());
        	enableAudioSpeakerTest(callConfig.isAudioSpeakerTestEnabled());
        } else {
        	enableAudioAEDump(false);
        	enableAudioIODump(false);
        	enableAudioCodecDump(false);
        	enableAudioSpeakerTest(false);
        	enableMpDump(false);
        }

        //DBA默认开启。
        if(callConfig.isConfigured()){
        	enableDBA(callConfig.isDBAEnabled());
        } else {
        	enableDBA(true);
        }
	}

	public void answerCall(int callIndex, RemoteUri callerUri, PeerType peerType, CallMode requestedCallMode) {
		Bundle data = new Bundle();
		data.putInt("callIndex", callIndex);
		// Only the URI string is stored, so a null callerUri throws here before anything is
		// queued.
		data.putString("uri", callerUri.getUri());
		data.putParcelable("peertype", peerType);
		data.putParcelable("callmode", requestedCallMode);
		 
		Message msg = Message.obtain();
        msg.what = CallMsg.ANSWER_CALL;
        msg.setData(data);
        
        // Queued before ANSWER_CALL on the same thread, so the debug settings are sent ahead of
        // the answer request.
        setDebugConfig();//设置调试信息。
        onMessage(msg);
	}
	
	public void holdCall() {
        Message msg = Message.obtain();
        msg.what = CallMsg.HOLD_CALL;
        onMessage(msg);
    }
	
	public void resumeCall() {
        Message msg = Message.obtain();
        msg.what = CallMsg.RESUME_CALL;
        onMessage(msg);
    }
	
	public void dropCall(int callIndex, String reasonStr) {
        Message msg = Message.obtain();
        msg.what = CallMsg.DROP_CALL;
        // getData creates an empty Bundle on first use, so keys can be added without calling
        // setData.
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("reason", reasonStr);
        onMessage(msg);
    }
	public void upgradeCall(CallMode callMode) {
        Message msg = Message.obtain();
        msg.what = CallMsg.UPGRADE_CALL;
        // Uses the same "callmode" key as answerCall and changeCallMode.
        msg.getData().putParcelable("callmode", callMode);
        onMessage(msg);
	}
	
	@Override
    public void destroy() {
	    // After this, callThread is null and further requests are only logged.
	    stopCallThread();
    }
	public void startRecording(int callIndex, String remoteUri) {
		Message msg = Message.obtain();
		
		// Filling the bundle before setting what is harmless, since nothing is sent until
		// onMessage.
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("remoteUri", remoteUri);
		msg.what = CallMsg.START_RECORDING;
		onMessage(msg);
	}

	public void stopRecording(int callIndex, String remoteUri) {
		Message msg = Message.obtain();
		msg.what = CallMsg.STOP_RECORDING;
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("remoteUri", remoteUri);
		onMessage(msg);
	}
	
	public Map<String, Object> getStatistics() {
	    // Reads statistics directly from the SDK wrapper singleton, bypassing the call thread.
	    return CallSdkWrapExtend.getInstance().getStatistics();
	}
	
	public void enableLipSync(boolean bEnable){
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_LIP_SYNC;
        // The flag travels boxed as a Boolean in obj rather than in the bundle, like the other
        // enable methods.
        msg.obj = bEnable;
        onMessage(msg);
	}
    public void enableAudioAEDump(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_AE_DUMP;
        msg.obj = bEnable;
        onMessage(msg);
    }

    public void enableAudioIODump(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_IO_DUMP;
        msg.obj = bEnable;
        onMessage(msg);
    }

    public void enableAudioCodecDump(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_AUDIO_CODEC_DUMP;
        msg.obj = bEnable;
        onMessage(msg);
    }

    public void enableAudioSpeakerTest(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_SPEAKER_TEST;
        msg.obj = bEnable;
        onMessage(msg);
    }
    public void enableMpDump(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_MP_DUMP;
        msg.obj = bEnable;
        onMessage(msg);
    }
    public void enableDBA(boolean bEnable) {
        Message msg = Message.obtain();
        msg.what = CallMsg.ENABLE_DBA;
        msg.obj = bEnable;
        onMessage(msg);
    }
    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
        Message msg = Message.obtain();
        msg.what = CallMsg.REQUEST_VIDEO_STREAM;
        // The list goes into the bundle as a Parcelable ArrayList under "videoStreamRequests".
        msg.getData().putParcelableArrayList("videoStreamRequests", requests);
        onMessage(msg);
    }
    public void muteVideo(int callIndex, boolean bMuteVideo) {
        Message msg = Message.obtain();
        msg.what = CallMsg.MUTE;
        msg.getData().putInt("callIndex", callIndex);
        // Video and audio muting share the MUTE message and differ only in the mediaType entry.
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_PeopleVideo);
        msg.getData().putBoolean("isMute", bMuteVideo);
        onMessage(msg);
    }
	public void clickBuzzer(int callIndex, boolean isPlay, String remoteUri, String callEventType, String content){
		Message msg = Message.obtain();
		msg.what = CallMsg.CLICK_BUZZER;
		// All five values travel in the bundle, keyed by their parameter names.
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putBoolean("isPlay", isPlay);
		msg.getData().putString("remoteUri", remoteUri);
		msg.getData().putString("callEventType", callEventType);
		msg.getData().putString("content", content);
		onMessage(msg);
	}
    public void muteAudio(int callIndex, boolean bMuteAudio) {
        Message msg = Message.obtain();
        msg.what = CallMsg.MUTE;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_Audio);
        msg.getData().putBoolean("isMute", bMuteAudio);
        onMessage(msg);
    }
	public void changeCallMode(int callIndex, CallMode callMode) {
	    Message msg = Message.obtain();
        msg.what = CallMsg.CHANGE_CALL_MODE;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putParcelable("callmode", callMode);
        onMessage(msg);
	}
	public CallSession getOngoingSession() {
	    // Runs on the caller's thread, not the call thread.
	    return mProcessor.getOngoingSession();
	}

	public void requestLayoutInfo() {
		Message msg = Message.obtain();
		msg.what = CallMsg.REQUEST_LAYOUT_INFO;
		onMessage(msg);
	}

	public void setLayoutForceTarget(int participantId){
		Message msg = Message.obtain();
		msg.what = CallMsg.REQUEST_FORCE_LAYOUT;
		// The participant id travels in arg1, not in the bundle.
		msg.arg1 = participantId;
		onMessage(msg);
	}
	
	/**
	 * 远端硬件控制
     * */
	public void farEndHardwareControl(int participantId, FECCCommand fECCCommandId, int angle) {
		Message msg = Message.obtain();
		msg.what = CallMsg.FECC_CONTROL;
		msg.getData().putInt("participantId", participantId);
		// The command enum goes in as a Parcelable under "command"; the angle is passed unchanged.
		msg.getData().putParcelable("command", fECCCommandId);
		msg.getData().putInt("angle", angle);
		onMessage(msg);
	}

	public void takeVideoCellScreenShot(String participantId){
        Message msg = Message.obtain();
        // Uses a message code from the shared Msg class rather than CallMsg, with the participant
        // id string in obj.
        msg.what = Msg.Call.CA_TAKE_SHOT;
        msg.obj = participantId;
        onMessage(msg);
    }
	
	public boolean isInCall() {
        // Like getOngoingSession, answered directly by the processor on the caller's thread.
        return mProcessor.isInCall();
    }
}
