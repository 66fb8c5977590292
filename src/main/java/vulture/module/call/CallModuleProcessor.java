/*
 * Routes call-related Handler messages from other modules and from the call SDK into a wrapper
 * around that SDK. It reports results back to the UI proxy, sharing, business and push modules
 * through the module container, and also posts them on RxBus. handleMessage is the main entry
 * point: it switches on msg.what and either calls the SDK wrapper directly or calls a helper that
 * also updates the session manager. The session manager tracks calls by index, and isInCall and
 * getOngoingSession read it under the same object lock as handleMessage and the public
 * prepareCall. A nested config manager holds the network state, the call config and whether the
 * push module is active, and from these it decides whether new outgoing calls may start.
 */
package vulture.module.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android.utils.JsonUtil;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.R;
import vulture.api.mode.RenderMode;
import vulture.api.media.LayoutMode;
import com.valvirex.shared.RxNullArgs;
import vulture.api.types.CallException;
import vulture.api.types.CallInfo;
import vulture.api.types.CallMode;
import vulture.api.types.CallSession;
import vulture.api.types.CallState;
import com.valvirex.shared.call.CallStateNotify;
import vulture.api.types.FECCCommand;
import vulture.api.types.MakeCallResult;
import vulture.api.types.MediaType;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import com.hwangjr.rxbus.RxBus;
import com.nemo.libvncclient.RemoteControllingUtil;
import com.valvirex.vulture.stats.CallTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.module.call.sdk.extend.CallSdkObserverWrapExtend;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * handleMessage always returns true, so the Handler that owns this callback never runs its own
 * handleMessage for these messages.
 */
public class CallModuleProcessor implements Handler.Callback {
	private static Logger LOGGER = Logger.getLogger(CallModuleProcessor.class.getName());
	private CallSessionManager sessionManager;
	private ModuleContainer mModuleContainer;
	protected CallSdkObserverWrapExtend sdkObserverWarp;
	private CallConfigManager callConfigManager;
	private Context mContext;

	/**
	 * Absolute path of buzzer.pcm inside the app's files directory. initBuzzerRing sets it, and
	 * sendClickBuzzerMessage hands it to the SDK; that method does nothing while it is null.
	 */
	private String BuzzerRingName;

	private CallSdkWrapExtend sdkWarp = CallSdkWrapExtend.getInstance();

	/**
	 * The session and config managers are built before initSdk, because initSdk reads the config
	 * manager's fields. The buzzer file is prepared last.
	 */
	public CallModuleProcessor(ModuleContainer module, Context context) {
		mModuleContainer = module;
		mContext = context;
		sessionManager = new CallSessionManager();
		sdkObserverWarp = new CallSdkObserverWrapExtend(mModuleContainer);
		callConfigManager = new CallConfigManager();
		initSdk();

		initBuzzerRing();
	}

	/**
	 * Sends the SDK only the settings the config manager already holds. The network state is sent
	 * only if it has an IP address, and the config only if it is non-null. The layout mode is set
	 * in every case.
	 */
	private void initSdk()
	{
		if (callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null) {
			sdkWarp.notifyNetworkChanged(callConfigManager.netState);
		}
		if(callConfigManager.callConfig != null) {
			Message message = Message.obtain();
			message.obj = callConfigManager.callConfig;
			sdkWarp.setConfig(callConfigManager.callConfig);
		}
		sdkWarp.setLayoutConfig(LayoutMode.kLayoutModeNemoApp);

	}

	/**
	 * Copies the raw buzzer resource to a plain file so that the SDK can be given a file path. The
	 * copy is skipped when a file of the same byte length already exists. An IOException is only
	 * printed, so the path may point at a missing or partly written file.
	 */
	private void initBuzzerRing() {
		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			// The path is assigned before any resource is opened, so it stays set even if a later
			// step throws.
			BuzzerRingName = mContext.getFilesDir() + "/" + "buzzer.pcm";
			File targetFile = new File(BuzzerRingName);
			AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(R.raw.buzzer);
			// the raw resource has already been copied
			if (targetFile.exists() && targetFile.length() == afd.getLength()) {
				return;
			}
			in = mContext.getResources().openRawResourceFd(R.raw.buzzer).createInputStream();
			out = new FileOutputStream(targetFile);
			// The file is copied in 1 KB chunks, and each write uses the count that read returned.
			// A 2500-byte resource, for example, is written as 1024, 1024 and then 452 bytes,
			// until read returns -1.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so message handling never overlaps prepareCall, isInCall or getOngoingSession
	 * on this object. Cases that nothing matches fall through, and true is still returned.
	 */
	@Override
	public synchronized boolean handleMessage(Message msg) {

		// Any message whose text form contains "crypto" is handled but not logged.
		if (msg.toString().indexOf("crypto") < 0) {
			LogWriter.info("[DX_LOG] CallThreadCallback-> handleMessage:" + msg.toString());
		}

		switch (msg.what) {
            case Msg.Call.CA_INCOMMING_CALL:
                handleIncomingCall(msg);
                break;
            case Msg.Call.CA_CALL_STATE_CHANGED:
                handleCallStateChanged(msg);
                break;
            case CallMsg.PREPARE_CALL:
                // liveId defaults to an empty string and calldelay to false when they are missing.
                // The returned result is dropped here, because prepareCall also sends it to the UI
                // and to RxBus.
                prepareCall((RemoteUri)msg.getData().getParcelable("remoteUri"), 
                				(PeerType)msg.getData().getParcelable("peertype"), 
                				(CallMode)msg.getData().getParcelable("callmode"), 
                				msg.getData().getString("phone"), 
                				msg.getData().getString("caller_number"), 
                				msg.getData().getString("localType"),
                				msg.getData().getString("liveId", ""),
								msg.getData().getBoolean("calldelay", false));
                break;
            case CallMsg.ANSWER_CALL:
                answerCall(msg);
                break;
            case CallMsg.CHANGE_CALL_MODE:
                changeCallMode(msg);
                break;
            case CallMsg.HOLD_CALL:
                sdkWarp.holdCall();
                break;
            case CallMsg.RESUME_CALL:
                sdkWarp.resumeCall();
                break;
            case CallMsg.SHUTDOWN_SDK:
                sdkWarp.shutdownSdk();
                break;
            case CallMsg.START_RECORDING:
             	startRecording(msg);
                break;
            case CallMsg.STOP_RECORDING:
            	stopRecording(msg);
                break;
            case CallMsg.UPGRADE_CALL:
                // The new mode goes straight to the SDK; the stored session's mode is not changed
                // here, unlike in changeCallMode.
                CallMode newMode = (CallMode)msg.getData().getParcelable("callmode");
                sdkWarp.upgradeCall(newMode);
                break;
            case CallMsg.REQUEST_FORCE_LAYOUT:
                // arg1 holds the forced layout target and is passed through unchanged.
                sdkWarp.setLayoutForceTarget(msg.arg1);
                break;
            case CallMsg.REQUEST_LAYOUT_INFO:
                sdkWarp.requestLayoutInfo();  
                break;
            case CallMsg.REQUEST_VIDEO_STREAM:
                sdkWarp.requestVideoStreams(msg);
                break;
                
            case CallMsg.MUTE:
                sendMuteMessage(msg); 
                break;

            case CallMsg.CLICK_BUZZER:
                sendClickBuzzerMessage(msg);
                break;

            case CallMsg.FECC_CONTROL:
                handleFECCControl(msg);
                break;
            case CallMsg.ENABLE_LIP_SYNC:
                // msg.obj must be a Boolean. If it is null, unboxing throws a
                // NullPointerException; any other type throws a ClassCastException. The same holds
                // for every obj-to-boolean cast below.
                boolean lipSyncEnble = (Boolean) msg.obj;
                sdkWarp.enableLipSync(lipSyncEnble);
                break;
            case CallMsg.ENABLE_DBA:
                boolean dbaEnable = (Boolean) msg.obj;
                sdkWarp.enableDBA(dbaEnable);
                break;
            case Msg.Call.CA_SAVE_DUMP: { // save dump file
                sdkWarp.saveDump();
                break;
            }
            case Msg.Call.CA_TAKE_SHOT:
                // msg.obj is the participant's remote URI as a String; the captured JPEG bytes are
                // sent to the UI.
                takeShotForParticipant((String)msg.obj);
                break;
			case Msg.Call.CA_CONF_MGMT:
                handleCallMgmtMute(msg);
                break;
            case Msg.Call.CA_CALL_EVENT_REPORT:
                handleCallEventReport(msg);
                break;
            case Msg.Business.BS_CDR_RESULT:
                handleCDRResult(msg);
                break;
            case 134:
                handleStartWhiteBoard(msg);
                break;
            case 135:
                handleStopWhiteBoard(msg);
                break;
            case Msg.Call.CA_CONF_CALL:
                handleConfCall(msg);
                break;
            case Msg.Call.CA_CONFEREE_STATE_CHANGED:
                handleConfereeStateChanged(msg);
                break;
            case Msg.Call.CA_CALL_REPLACE: {
                int callIndex = msg.getData().getInt("callIndex");
                int oldCallIndex = msg.getData().getInt("oldCallIndex");
                handleCallReplace(msg, callIndex, oldCallIndex);
                break;
            }
            case 132: {
                // drop all the calls
                LOGGER.info("SDK --Drop Call");
                // Ends every tracked session with the reason from the bundle, not just one call
                // index.
                sdkDropCall(msg.getData().getString("reason"));
                break;
            }

            case Msg.Business.BS_SET_CALL_CONFIG:
            {
                // The config arrives as msg.obj in text form. Storing it recomputes the module
                // status before the SDK receives the same string.
                callConfigManager.callConfigChanged(msg.obj.toString());
                sdkWarp.setConfig(callConfigManager.callConfig);
                break;
            }
            
            case CallMsg.DROP_CALL: {
                int callIndex = msg.getData().getInt("callIndex");
                dropCall(callIndex, msg.getData().getString("reason"));
                break;
            }

            case 128: {
                int callIndex = msg.getData().getInt("callIndex");
                // callOther lists the extra callees to add to the call at callIndex, together with
                // the phone value.
                ArrayList<String> callOther = msg.getData().getStringArrayList("callOther");
                sdkWarp.addOtherCallee(callIndex, msg.getData().getString("phone"), callOther);
                break;
            }

            case 129: {
                int callIndex = msg.getData().getInt("callIndex");
                ArrayList<String> callOther = msg.getData().getStringArrayList("callOther");
                sdkWarp.cancelAddCallee(callIndex, callOther);
                break;
            }

            case CallMsg.ENABLE_AUDIO_AE_DUMP: {
                boolean enable = (boolean) msg.obj;
                // Each dump or test switch is sent to the SDK as a named audio setting, with true
                // as 1 and false as 0.
                sdkWarp.setAudioConfig("enableAudioAEDump", enable ? 1 : 0);
                break;
            }

            case CallMsg.ENABLE_AUDIO_IO_DUMP: {
                boolean enable = (boolean) msg.obj;
                sdkWarp.setAudioConfig("enableAudioIODump", enable ? 1 : 0);
                break;
            }

            case CallMsg.ENABLE_AUDIO_CODEC_DUMP: {
                boolean enable = (boolean) msg.obj;
                sdkWarp.setAudioConfig("enableAudioCodecDump", enable ? 1 : 0);
                break;
            }
            case CallMsg.ENABLE_SPEAKER_TEST: {
                boolean enable = (boolean) msg.obj;
                sdkWarp.setAudioConfig("enableSpeakerTest", enable ? 1 : 0);
                break;
            }

            case 130: {
                boolean enable = (boolean) msg.obj;
                sdkWarp.setAudioConfig("enableNewFc", (enable ? 1 : 0));
                break;
            }

            case CallMsg.ENABLE_MP_DUMP: {
                boolean enable = (boolean) msg.obj;
                sdkWarp.enableMpDump(enable);
                break;
            }

            case 131: {
                // A missing contentThumbNail key is read as false.
                boolean contentThumbNail = msg.getData().getBoolean("contentThumbNail");
                sdkWarp.setContentMode(contentThumbNail);
                break;
            }

            case Msg.Call.CA_CONTENT_START:
                sdkWarp.contentStart(msg.getData().getInt("callIndex"));
                break;

            case Msg.Call.CA_CONTENT_STOP:
                sdkWarp.contentStop(msg.getData().getInt("callIndex"));
                break;

            case Msg.Call.CA_CONTENT_STATE_CHANGED:
                handleContentStateChanged(msg);
                break;

            case Msg.Call.CA_CALL_EXCEPTION: {
                String exception = msg.getData().getString("exception");
                // The exception name must match a CallException constant, or handleCallException's
                // valueOf throws.
                handleCallException(msg.getData().getInt("callIndex"), exception);
                break;
            }
            case Msg.Call.CA_LAYOUT_CHANGED: {
                handleLayoutChanged(msg);
                break;
            }
            case Msg.Call.CA_SET_AUDIO_DEVICE_PARAM: {
                int deviceType = msg.getData().getInt("deviceType");
                int sampleRate = msg.getData().getInt("sampleRate");
                int numChannels = msg.getData().getInt("numChannels");
                int bitsPerSample = msg.getData().getInt("bitsPerSample");
                sdkWarp.setAudioDeviceParam(deviceType, sampleRate,numChannels,bitsPerSample);
                break;
            }
            case Msg.Call.CA_SET_AUDIO_OUT_DRC_PARAM: {
                // The gain is stored in the bundle as a double and narrowed to float for the SDK.
                float outDRCGain = (float)(msg.getData().getDouble("outDRCGain"));
                sdkWarp.setAudioOutDRCParam(outDRCGain);
                break;
            }
            case Msg.Call.CA_SET_AUDIO_FEATURES: {
                // The audio module sends its features as one value.
                sdkWarp.setAudioFeature(msg.getData().getInt("audioFeature"));
                break;
            }
            case Msg.Call.CA_SET_AUDIO_EVENT: {
                String audioEvent = msg.getData().getString("audioEvent");
                sdkWarp.setAudioEvent(audioEvent);
                break;
            }

            case Msg.Push.WS_ACTIVE:
                handleWSActive(msg);
                break;

            case Msg.Network.NW_CHANGED:
                handleNWChanged(msg);
                break;

            case Msg.Call.CA_SET_CONTENT_SUPPORT:
                handleSetContentSupport(msg);
                break;
            case Msg.Push.WS_SIGNALING:
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                String data = String.valueOf(msg.obj);
                sdkWarp.notifyCallMsgReceived(data);
                break;
            case Msg.Push.WS_INACTIVE:
                // Marking push inactive makes the module NOT_WORKING. The SDK is then told of an
                // unknown network with empty address and SSID, while the stored network state
                // stays as it was.
                callConfigManager.pushModuleStatusChanged(false);
                sdkWarp.notifyNetworkChanged(new NetworkState(NetworkState.NetworkType.UN_KNOWN, "", ""));
                break;

        }

		return true;
	}

	private void handleWSActive(Message msg) {
        String localAddress = msg.getData().getString("localAddress");
        LogWriter.info("localAddress: " + localAddress);

        // localAddress must be non-null, and a network state must already be stored (from a 2000
        // message), or this throws. The stored state is replaced by one with the socket's address,
        // so the status is recalculated.
        if (!localAddress.equals(callConfigManager.getNetState().getIpAddr())) {
            NetworkState state = callConfigManager.getNetState();
            LogWriter.info("update localAddress, from: " + state.getIpAddr() + " to: " + localAddress);
            state = new NetworkState(state.getType(), localAddress, state.getSSID());
            callConfigManager.netStateChanged(state);
        }

        // Push is marked active after any address update, so the recomputed status reflects both
        // changes. The SDK then receives the stored state, with its possibly new address.
        callConfigManager.pushModuleStatusChanged(true);
        sdkWarp.notifyNetworkChanged(callConfigManager.getNetState());
    }

	/**
	 * msg.obj must be a NetworkState and is stored as given, even if null. The SDK is told only
	 * when the new state has an IP address.
	 */
	private void handleNWChanged(Message msg) {
        NetworkState state = (NetworkState) msg.obj;
        callConfigManager.netStateChanged(state);

        if (callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null) {
            sdkWarp.notifyNetworkChanged(callConfigManager.netState);
        }
    }


	/**
	 * arg1 carries the call index. The sharing module is told after the SDK starts the whiteboard;
	 * stopping it sends no such notice.
	 */
	private void handleStartWhiteBoard(Message msg) {
        int callIndex = msg.arg1;
        LogWriter.info("handleStartWhiteBoard " + callIndex);
        sdkWarp.whiteboardStart(callIndex);

        // notify sharing module
        Message notifyMsg = Message.obtain();
		notifyMsg.what = Msg.Call.CA_START_WHITE_BOARD;
		mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.SHARING_MODULE, notifyMsg);
    }

	private void handleSetContentSupport(Message msg) {
        boolean enable = msg.getData().getBoolean("contentSupport");
        LogWriter.info("handleSetContentSupport " + enable);
        sdkWarp.setContentSupport(enable);
    }

	private void handleStopWhiteBoard(Message msg) {
        int callIndex = msg.arg1;
        LogWriter.info("handleStopWhiteBoard " + callIndex);
        sdkWarp.whiteboardStop(callIndex);
    }

	/**
	 * The picture bytes come back from the SDK in the same call and are sent to the UI as msg.obj,
	 * even if they are null.
	 */
	private void takeShotForParticipant(String remoteURI) {
        byte[] jpgData = sdkWarp.takePictureBySourceId(remoteURI);
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_TAKE_SHOT;
        msg.obj = jpgData;
        sendMessageToUI(msg);
    }

	/**
	 * Forwards a copy, because the incoming message is recycled after dispatch.
	 */
	private void handleContentStateChanged(Message msg) {
        mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }

	/**
	 * The angle value is sent with every command, whatever the command is.
	 */
	private void handleFECCControl(Message msg) {
        int confereeId = msg.getData().getInt("participantId");
        FECCCommand command = (FECCCommand)msg.getData().getParcelable("command");
        int value = msg.getData().getInt("angle");
        sdkWarp.farEndHardwareControl(confereeId, command, value);
    }
    private void sendMuteMessage(Message msg){
	    int callIndex = msg.getData().getInt("callIndex");
	    MediaType mediaType = (MediaType)msg.getData().getParcelable("mediaType");
	    boolean isMute = msg.getData().getBoolean("isMute");
	    sdkWarp.mute(callIndex, mediaType, isMute);
    }

    /**
     * The buzzer is started or stopped in the SDK whenever the path is set. A call event is also
     * reported only when playback starts; stopping sends no event.
     */
    private void sendClickBuzzerMessage(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        boolean isPlay = msg.getData().getBoolean("isPlay");
        String remoteUri = msg.getData().getString("remoteUri");
        String callEventType = msg.getData().getString("callEventType");
        String content = msg.getData().getString("content");
        if(BuzzerRingName!=null){
            sdkWarp.Buzzer(callIndex, isPlay, BuzzerRingName);
            if (isPlay) {
                sdkWarp.notifyCallEvent(callIndex, isPlay, BuzzerRingName, remoteUri, callEventType, content);
            }
        }
    }

    /**
     * Decides what to do with a call the SDK announces. The call is accepted if no call is in
     * progress. It is rejected if a call is in progress while remote control is active. It is
     * offered to the call screen if there is an ongoing session. Otherwise it is dropped as busy.
     */
    private void handleIncomingCall(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        // The RxBus incoming-call event is posted before any branch is chosen, so it is skipped
        // during remote control even when the call is then accepted.
        if (!RemoteControllingUtil.isInControlling()) {
            RxBus.get().post("CA_INCOMING_CALL", RxNullArgs.Instance);
        }
        LOGGER.info("handleIncomingCall message : " + msg);
        LOGGER.info("handleIncomingCall is in control : " + RemoteControllingUtil.isInControlling());
        // The not-in-call case is tested first, so a call that arrives during remote control with
        // no call in progress is still accepted.
        if (!isInCall()) {
            sendPrepareCallIndexToUI(callIndex);
            CallInfo callInfo = (CallInfo)msg.getData().getSerializable("callInfo");
            // false marks the session as incoming; makeCall passes true for outgoing sessions.
            sessionManager.createCallSession(callIndex, callInfo.getCallMode(), false);
            sendMessageToUI(msg);
        } else if (RemoteControllingUtil.isInControlling()) {
            dropCall(callIndex, "IN_REMOTE_CONTROLLING");
            CallInfo callInfo = (CallInfo)msg.getData().getSerializable("callInfo");
            CallInfo.Append append = JsonUtil.toObject(callInfo.getAppend(), CallInfo.Append.class);
            // A call whose append data has call_type 1 is dropped silently. Any other type makes
            // the business module report a request error to the caller.
            if (append.call_type != 1) {
                RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
                Message callEndMessage = Message.obtain();
                callEndMessage.what = Msg.Call.CA_CALL_REQUEST_ERROR;
                Bundle data = new Bundle();
                // The URI value must parse as a long, or Long.valueOf throws a
                // NumberFormatException after the call has already been dropped.
                data.putLong("deviceId", Long.valueOf(remoteUri.getUriValue()));
                data.putString("displayName", callInfo.getRemoteName());
                data.putString("remoteUri", remoteUri.getUri());
                callEndMessage.setData(data);
                mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.BUSINESS_MODULE, callEndMessage);
            }
        } else if (sessionManager.getOnGoingSession() != null) {
            // The original message is relabelled and a copy of it is sent, so the call screen
            // sees what 3014 (a new call during the call) with the incoming call's data.
            msg.what = Msg.Call.CA_ADDING_CALL;
            mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
        } else {
            // Reached when isInCall is true but no ongoing session is returned, so the new call is
            // rejected as busy.
            dropCall(callIndex, "busy");
        }
    }

    /**
     * Follows the same admission rule as an incoming call but creates an audio-video session. The
     * message is relabelled as an incoming call so the UI treats it the same way.
     */
    private void handleConfCall(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        if (!isInCall()) {
            sendPrepareCallIndexToUI(callIndex);
            sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
            msg.what = Msg.Call.CA_INCOMMING_CALL;
            sendMessageToUI(msg);
        } else if (sessionManager.getOnGoingSession() != null) {
            mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
        } else {
            dropCall(callIndex, "busy");
        }
    }

    private void handleConfereeStateChanged(Message msg) {
        sendMessageToUI(msg);
    }

    /**
     * Moves the session from oldCallIndex to callIndex. Outside a call the replace message is
     * ignored and not forwarded.
     */
    private void handleCallReplace(Message msg, int callIndex, int oldCallIndex) {
	if (isInCall()) {
            sessionManager.updateCallIndex(callIndex, oldCallIndex);
            sendMessageToUI(msg);
        }
    }

	/**
	 * Conference management messages reach the UI only while a call is in progress.
	 */
	private void handleCallMgmtMute(Message msg) {
        if (isInCall()) {
            sendMessageToUI(msg);
        }
    }

	private void handleCallEventReport(Message msg) {
        sendMessageToUI(msg);
    }

	/**
	 * Tells the UI proxy which index the next call will use, before that call is created or
	 * forwarded.
	 */
	private void sendPrepareCallIndexToUI(int callIndex) {
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_PREPARE_CALL_INDEX;
        msg.arg1 = callIndex;
        mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    /**
     * Updates the session for one call index, then reports the change to the sharing module, the
     * UI and RxBus. It also sends a missed-call notice, marks call timing and may ask push to
     * reconnect.
     */
    private void handleCallStateChanged(Message msg) {
        CallState callState = (CallState)msg.getData().getSerializable("state");
        String reason = msg.getData().getString("reason");
        String outCallUri = CallSessionManager.getOutgoingCalleeUri();
        LOGGER.info("handleCallStateChanged: callState "+callState+", reason "+reason +", outCallUri "+outCallUri);
        // A missed-call notice is sent only for a disconnect caused by TIME_OUT or CANCEL while an
        // outgoing callee URI is recorded.
        if (callState == CallState.CALL_STATE_DISCONNECTED){
            if(("TIME_OUT".equals(reason)
                    || "CANCEL".equals(reason)) && !TextUtils.isEmpty(outCallUri)){
                String[] str = outCallUri.split("@");
                Message callEndMessage = Message.obtain();
                callEndMessage.what = Msg.Call.CA_CALL_MISS_PUSH;
                Bundle data = new Bundle();
                // The URI must split on "@" into exactly two parts. For example, "12345@SOFT"
                // gives deviceId 12345 with arg1 1, and "12345@HARD" gives arg1 2. "12345" alone
                // splits into one part, and nothing is sent.
                if(str.length == 2){
                    if("SOFT".equals(str[1])){
                        callEndMessage.arg1 = 1;
                    }else{
                        callEndMessage.arg1 = 2;
                    }
                    data.putLong("deviceId", Long.valueOf(str[0]));
                    callEndMessage.setData(data);
                    mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.BUSINESS_MODULE, callEndMessage);
                }

            }
        }
        int callIndex = msg.getData().getInt("callIndex");
        String meetingId = msg.getData().getString("meetingId");
        // The session is looked up before updateCallState runs, and its call mode is added to the
        // RxBus notice only when a session exists for this index.
        CallSession session = sessionManager.getCallSession(callIndex);
        sessionManager.updateCallState(callIndex, meetingId, callState);
        // If no call is left after the update, the sharing module is told with CA_OUT_CALL.
        if (!isInCall()) {
            sendMessageToSharingModule(Msg.Call.CA_OUT_CALL);
        }
        sendMessageToUI(msg);
        CallStateNotify notify = new CallStateNotify();
        notify.setCallState(callState);
        notify.setCallIndex(callIndex);
        notify.setReason(reason);
        notify.setMeetingId(meetingId);
        if (session != null) {
            notify.setCallMode(session.getCallMode());
        }
        RxBus.get().post("CA_CALL_STATE_CHANGED", notify);
        // The statistics record each call's length, from connected to disconnected.
        if (CallState.CALL_STATE_CONNECTED.equals(callState)) {
            CallTimer.markCallStart(meetingId);
        } else if (CallState.CALL_STATE_DISCONNECTED.equals(callState)) {
            CallTimer.markCallEnd(meetingId, reason);
        }

        // Runs for every state change, but only a reason equal to the signal-timeout exception
        // name triggers a push reconnect.
        reConnectWsAccordingToReason(reason);
    }

	private void reConnectWsAccordingToReason(String reason) {
        if (CallException.EXCEPTION_SIGNAL_TIMEOUT.getName().equals(reason)) {
            Message message = Message.obtain();
            message.what = Msg.Business.BS_WS_RE_CONNECT;
            sendMessage2Push(message);
        }
    }

	private void sendMessage2Push(Message message) {
        mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.PUSH_MODULE, message);
    }


    /**
     * Always sends a copy, so the caller's message, which may be recycled once dispatch ends, is
     * never queued elsewhere.
     */
    private void sendMessageToUI(Message msg) {
        Message msgToCopy = Message.obtain(msg);
        mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.ACTIVITY_PROXY_MODULE, msgToCopy);
    }

	private void sendMessageToSharingModule(int what) {
        Message sharingMsg = Message.obtain();
        sharingMsg.what = what;
        mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.SHARING_MODULE, sharingMsg);
    }

	/**
	 * The same list object is forwarded to the UI in the copied bundle, stored in the session
	 * manager, and posted on RxBus, so holders share it.
	 */
	private void handleLayoutChanged(Message msg) {
        sendMessageToUI(msg);
        final ArrayList newLayout= msg.getData().getParcelableArrayList("layoutInfos");
		sessionManager.setLayoutInfo(newLayout);
		RxBus.get().post("CA_LAYOUT_CHANGED",newLayout);
		Logger.getLogger("VideoPreView").info("handleLayoutChanged");
	}

	/**
	 * Each tracked session is dropped in the SDK and then removed from the session manager, all
	 * with one reason.
	 */
	public void sdkDropCall(String reason) {
	    List<CallSession> callSesssionlist = sessionManager.getCallSessionList();
	    Iterator<CallSession> iter = callSesssionlist.iterator();
	    while (iter.hasNext()) {
	        CallSession session = iter.next();
	        sdkWarp.dropCall(session.getCallIndex(), reason);
            sessionManager.dropCallSession(session.getCallIndex());
        }
    }

	/**
	 * The SDK drops the call first, then the session is removed. An unknown index still reaches
	 * the SDK.
	 */
	public void dropCall(int callIndex, String reason) {
	    LogWriter.info("CallModuleProcessor dropCall, callIndex:"+callIndex+", reason:" + reason);
		sdkWarp.dropCall(callIndex, reason);
        sessionManager.dropCallSession(callIndex);
	}



    /**
     * Entry point for outgoing calls, and the only call setup that runs outside handleMessage;
     * synchronized so it shares one lock with handleMessage, isInCall and getOngoingSession. A
     * result is always reported, as a 3038 message to the UI and on RxBus, and returned.
     */
    public synchronized MakeCallResult prepareCall(RemoteUri remoteUri, PeerType peertype, CallMode callMode, String phone, String callerNumber, String localType, String liveId, boolean isDelay) {
        LogWriter.info("CallModuleProcessor prepareCall: uri:" + remoteUri + ", peertype:" + peertype + ", callmode:" + callMode
                + ", phone:" + phone + ", callerNumber:" + callerNumber + ", localType:" + localType + ", liveId:" + liveId + ", isDelay:" + isDelay);
        MakeCallResult result;
        LogWriter.info("CallModuleProcessor prepareCall: callCurrentStatus:" + callConfigManager.getCurrentStatus() + ", isInCall:" + isInCall());
        // A call may start only when the module status is WORKING and no call is in progress.
        // Before any network, config or push update, the status is null, so every attempt fails.
        if (callConfigManager.getCurrentStatus() == CallModule.CallModuleStatus.WORKING && !isInCall()) {
            //drop other call first
            disconnectCalls("drop exists calls for prepare new call.");
            // Integer.MIN_VALUE marks "no index yet". In the delay path it is what a successful
            // result carries, so callers must not treat it as a real call index.
            int callIndex = Integer.MIN_VALUE;

            // With the delay flag set and a HARD remote type, only a delay request is sent and no
            // SDK call is made. The remote URI value must parse as a long.
            if (isDelay && remoteUri.getRemoteType().equals(RenderMode.HARD) ) {
                CallDelayUtil.sendAskDelayMessage(mModuleContainer, Long.valueOf(remoteUri.getUriValue()), callMode);
            } else {
                callIndex = prepareCall();
                sendPrepareCallIndexToUI(callIndex);
                makeCall(callIndex, remoteUri, peertype, callMode, phone, callerNumber, localType, liveId);
            }
            result = MakeCallResult.Succeed();
            result.setCallIndex(callIndex);
        } else {
            result = MakeCallResult.Failure(callConfigManager.getFailureType());
        }
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        msg.what = Msg.Call.CA_CALL_PREPARE_RESULT;
        bundle.putParcelable("prepareCallResult", result);
        msg.setData(bundle);
        sendMessageToUI(msg);
        RxBus.get().post("CA_CALL_PREPARE_RESULT", result);
        LogWriter.info("prepareCall, result:" + result.toString());
        return result;
    }

	/**
	 * Drops every listed session with the same reason. A null or empty list does nothing.
	 */
	private void disconnectCalls(String reason) {
	    LogWriter.info("CallModuleProcessor disconnectCalls, reason:"+reason);
        List<CallSession> sessionList = sessionManager.getCallSessionList();
        if (sessionList != null && sessionList.size()>0) {
            for (CallSession session : sessionList) {
                dropCall(session.getCallIndex(), reason);
            }
        }
    }

	private void startRecording(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        String remoteUri = msg.getData().getString("remoteUri");
        boolean isLocal = msg.getData().getBoolean("isLocal");
        sdkWarp.startRecording(callIndex, remoteUri, isLocal);
    }

	private void stopRecording(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        String remoteUri = msg.getData().getString("remoteUri");
        sdkWarp.stopRecording(callIndex, remoteUri);
    }

    /**
     * Missing booleans are read as false and boxed before being passed on to the SDK.
     */
    private void answerCall(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        String remoteURI = msg.getData().getString("uri");
        PeerType peertype = (PeerType) msg.getData().getParcelable("peertype");
        Boolean nocallcontrol = msg.getData().getBoolean("nocallcontrol");
        CallMode callmode = (CallMode) msg.getData().getParcelable("callmode");
        Boolean isReplace = msg.getData().getBoolean("isReplace");
        sdkWarp.answerCall(callIndex, remoteURI, peertype, nocallcontrol, callmode, isReplace);
    }

    /**
     * The SDK call is made before the session is recorded; true marks the session as outgoing.
     */
    private void makeCall(int callIndex, RemoteUri remoteUri, PeerType peertype, CallMode callmode, String phone, String callerNumber, String localType, String liveId) {
        sdkWarp.makeCall(callIndex, remoteUri.getUri(), peertype, false, callmode, phone, callerNumber, localType, liveId);
        sessionManager.createCallSession(callIndex, callmode, true);
    }

    /**
     * The SDK is told first. The stored session's mode is updated only if a session exists for the
     * index.
     */
    public void changeCallMode(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        CallMode callmode = (CallMode) msg.getData().getParcelable("callmode");
        sdkWarp.changeCallMode(callIndex, callmode);
        CallSession session = sessionManager.getCallSession(callIndex);
        if (session != null) {
            session.setCallMode(callmode);
        }
    }

    /**
     * Three exceptions only print the session state. The four configuration or network exceptions
     * drop all calls and ask push to reconnect. Any other exception is ignored.
     */
    private void handleCallException(int callIndex, String exceptionName) {
        CallException callException = CallException.valueOf(exceptionName);
        switch (callException) {
            case exception_CallNotExist:
            case exception_ExceedMaxCalls:
            case exception_CallExist:
                sessionManager.printInfo();
                break;
            case exception_ConfigError:
            case EXCEPTION_ALLOCATE_PORT:
            case exception_HostUnknown:
            case exception_NetworkDisconnect: {
                // Every one of these four cases drops calls with the same fixed reason text,
                // whichever exception occurred.
                disconnectCalls("exception_ConfigError");
                Message message = Message.obtain();
                message.what = Msg.Business.BS_WS_RE_CONNECT;
                mModuleContainer.send(ModuleId.CALL_MODULE, ModuleId.PUSH_MODULE, message);
                break;
            }
        }
    }

    /**
     * Synchronized so that outside callers read session state under the same lock as
     * handleMessage.
     */
    public synchronized boolean isInCall() {
        return sessionManager.isInCall();
    }

    public synchronized CallSession getOngoingSession() {
	    return sessionManager.getOnGoingSession();
    }

    /**
     * Asks the SDK for a new call index; the public prepareCall uses it to start an outgoing call.
     */
    private int prepareCall() {
        return sdkWarp.prepareCall();
    }

	private void handleCDRResult(Message msg) {
        if (msg != null) {
            int reason = msg.arg2;
            // Only arg1 equal to 4321 counts as success; arg2 is passed through as the reason.
            boolean isSuccess = msg.arg1 == 4321 ? true : false;
            sdkWarp.notifyCDRResult(isSuccess, reason);
        }
    }

	/**
	 * Holds the three inputs that decide whether outgoing calls may start. Each setter stores its
	 * value and recomputes both the status and the failure type at once. The processor also reads
	 * netState and callConfig directly.
	 */
	private class CallConfigManager {
        private CallModule.CallModuleStatus currentStatus;
        private MakeCallResult.FailureType failureType;
        public NetworkState netState;
        public String callConfig;
        public boolean pushModuleActive;

        public CallConfigManager() {
        }

        public CallModule.CallModuleStatus getCurrentStatus() {
            return currentStatus;
        }

        public NetworkState getNetState() {
            return netState;
        }

        public MakeCallResult.FailureType getFailureType() {
            return failureType;
        }

        public void netStateChanged(NetworkState netState) {
            this.netState = netState;
            updateCurrentStatus();
        }

        public void callConfigChanged(String callConfig) {
            this.callConfig = callConfig;
            updateCurrentStatus();
        }

        public void pushModuleStatusChanged(boolean pushModuleActive) {
            this.pushModuleActive = pushModuleActive;
            updateCurrentStatus();
        }


        /**
         * Checks run in a fixed order: network first, then config, then push. The first problem
         * found sets the failure type. For example, an IP of "Unavailable" with a config present
         * gives NOT_WORKING with NO_NETWORK, even when push is inactive.
         */
        private void updateCurrentStatus() {
            CallModule.CallModuleStatus tempCallModuleStatus = CallModule.CallModuleStatus.WORKING;
            MakeCallResult.FailureType tempFailureType = MakeCallResult.FailureType.UN_KNOWN;
            // A null state or the exact IP text "Unavailable" counts as no network; any other
            // address passes this check.
            if (netState == null || "Unavailable".equals(netState.getIpAddr())) {
                tempCallModuleStatus = CallModule.CallModuleStatus.NOT_WORKING;
                tempFailureType = MakeCallResult.FailureType.NO_NETWORK;
            } else {
                if (callConfig == null) {
                    tempCallModuleStatus = CallModule.CallModuleStatus.NOT_WORKING;
                    tempFailureType = MakeCallResult.FailureType.NO_CALL_CONFIG;
                } else {
                    if (!pushModuleActive) {
                        tempCallModuleStatus = CallModule.CallModuleStatus.NOT_WORKING;
                        tempFailureType = MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE;
                    }
                }
            }

            currentStatus = tempCallModuleStatus;
            failureType = tempFailureType;
            LogWriter.info("CallModule status updated, status:" + currentStatus.toString() + ", reason:" + failureType.toString());
        }

    }

}
