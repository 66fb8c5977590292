/*
 * Turns native call-SDK callbacks into Android Message objects and posts them through the shared
 * ModuleContainer, always naming CALL_MODULE as the sender. Each callback sets a Msg code in what.
 * It puts its arguments either in obj or in the data Bundle under fixed keys, which the receiving
 * modules read back by the same names. It then picks the destinations: audio, push, activity
 * proxy, business, or the call module itself. When an event goes to several modules, each one gets
 * its own Message made with Message.obtain(msg).
 */
package vulture.module.call.sdk;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.shared.Msg;

import java.util.ArrayList;

import vulture.api.media.LayoutType;
import vulture.api.media.SDKLayoutInfo;
import vulture.api.types.CallInfo;
import vulture.api.types.CallState;
import vulture.api.types.RecordingState;
import vulture.api.types.ReportEvent;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleTag;

public class CallSdkObserverWrapImpl implements ICallSdkObserverWrap {
	
	/**
	 * Every callback routes through this container. The constructor does not check it, so a null
	 * container fails with NullPointerException on the first callback.
	 */
	private ModuleContainer mModuleContainer;
	public CallSdkObserverWrapImpl(ModuleContainer moduleContainer) {
		mModuleContainer = moduleContainer;
	}
	
	@Override
	public final void onCallMsgSendRequest(String message) {
		LogWriter.info("onCallMsgSendRequest, message:" + message);
		// The outgoing signalling string travels unchanged as obj to the push module, not in the
		// Bundle.
		Message msg = Message.obtain();
		msg.what = Msg.Push.WS_SIGNALING;
		msg.obj = message; 
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, msg);
	}

	@Override
	public final void onCallException(int callIndex,String exception) {
		LogWriter.warn("onCallException, exception:" + exception);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_CALL_EXCEPTION;
		msg.getData().putString("exception", exception);
		msg.getData().putInt("callIndex", callIndex);
		// Exceptions go back to the call module itself, with callIndex so the handler can tell
		// which call failed.
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
	}
	
	@Override
	public final void onCallStateChanged(int callIndex,CallState state, String reason,
			String meetingId, String remoteURI) {
		// state must be non-null: state.name() here would throw before any message is built or
		// sent.
		LogWriter.info(String.format("onCallStateChanged, state:%s, reason:%s, meetingId:%s, remoteURI:%s",
				state.name(), reason, meetingId, remoteURI));
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_CALL_STATE_CHANGED;
		msg.getData().putString("meetingId", meetingId);
		msg.getData().putString("uri", remoteURI);
		msg.getData().putInt("callIndex", callIndex);
		msg.getData().putString("reason", reason);
		// The state is stored as a Serializable, so receivers read it with
		// getSerializable("state") and cast it to CallState.
		msg.getData().putSerializable("state", state);
		// The template msg itself is never sent. The audio, call and push modules each get a
		// Message.obtain copy, which copies what and the data Bundle, so no two modules share or
		// recycle one Message instance.
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, Message.obtain(msg));
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, Message.obtain(msg));
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.PUSH_MODULE, Message.obtain(msg));
	}
	
	@Override
	public final void onIncommingCall(int callIndex,CallInfo info) {
		// No log line here. The CallInfo goes as a Serializable together with callIndex, to the
		// call module only.
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_INCOMMING_CALL;
		msg.getData().putSerializable("callInfo", info);
		msg.getData().putInt("callIndex", callIndex);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
	}
	
	@Override
    public void onVideoStreamRequested(
    		String sourceId,
    		int width,
    		int height,
    		float framerate){
		LogWriter.info("onVideoStreamRequested, sourceId:" + sourceId 
				+ ", width:" + width + ", height:" + height + ", framerate:" + framerate);
		// The Bundle is built separately and attached with setData, which gives the same result as
		// filling getData() directly.
		Bundle b = new Bundle();
		b.putString("sourceId", sourceId);
		b.putInt("width", width);
		b.putInt("height", height);
		b.putFloat("framerate", framerate);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_VIDEO_STREAM_REQUESTED;
		msg.setData(b);
		// Video stream requests go to the activity proxy module, while audio stream events below
		// go to the audio module.
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }
	
	@Override
    public void onVideoStreamReleased(String sourceId){
		LogWriter.info("onVideoStreamReleased, sourceId:" + sourceId);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_VIDEO_STREAM_RELEASED;
		// Released and removed events carry sourceId in obj, while requested and received events
		// put it in the Bundle under "sourceId". Receivers must read it from the matching place.
		msg.obj = sourceId;
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }
	
	@Override
    public void onAudioStreamRequested(String sourceId){
		LogWriter.info("onAudioStreamRequested, sourceId:" + sourceId);
		Bundle b = new Bundle();
		b.putString("sourceId", sourceId);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_AUDIO_STREAM_REQUESTED;
		msg.setData(b);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }
	
	@Override
    public void onAudioStreamReleased(String sourceId){
		LogWriter.info("onAudioStreamReleased, sourceId:" + sourceId);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_AUDIO_STREAM_RELEASED;
		msg.obj = sourceId;
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }
	
	@Override
    public void onAudioStreamReceived(String sourceId){
		LogWriter.info("onAudioStreamReceived, sourceId:" + sourceId);
		Bundle b = new Bundle();
		b.putString("sourceId", sourceId);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_AUDIO_STREAM_RECEIVED;
		msg.setData(b);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }
	
	@Override
    public void onAudioStreamRemoved(String sourceId){
		LogWriter.info("onAudioStreamRemoved, sourceId:" + sourceId);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_AUDIO_STREAM_REMOVED;
		msg.obj = sourceId;
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.AUDIO_MODULE, msg);
    }
	
	@Override
    public void onRecordingStateChanged(
    		String controlUri, 
    		RecordingState state, 
    		String reason) {
		LogWriter.info("onRecordingStateChanged, state:" + state + ", reason is:" + reason);
		Bundle b = new Bundle();
		// RecordingState goes in as a Serializable, the way CallActivity reads it.
		b.putSerializable("state", state);
		b.putString("reason", reason);
		b.putString("controlUri", controlUri);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_RECORDING_STATE_CHANGED;
		msg.setData(b);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }
	
	@Override
    public void onCDRReport(ReportEvent event) {
		// event must be non-null, because its getters are called while building the log line.
		LogWriter.info("onCDRReport, event.type:" + event.getCollection() 
				+ ", content is:" + event.getContent()
				+ ", details is:" + event.getDetails());
    	Message msg = Message.obtain();
    	msg.what = Msg.Call.CA_REPORT_CALL_EVENT;
    	// Message.obtain(msg) copies the obj reference, so the business and activity proxy modules
    	// both receive the same ReportEvent instance.
    	msg.obj = event;
    	mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
    	mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }
	
	@Override
    public void onActiveSpeakerChanged(int participantId) {
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_ACTIVE_SPEAKER_CHANGED;
		msg.getData().putInt("participantId", participantId);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE,msg);
    }
	
	@Override
	public void onLayoutChanged(LayoutType type, boolean isLandscape, ArrayList<SDKLayoutInfo> layoutInfos) {
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_LAYOUT_CHANGED;
		msg.getData().putBoolean("isLandscape", isLandscape);
		// Receivers get the list back with getParcelableArrayList("layoutInfos"), so SDKLayoutInfo
		// must stay Parcelable.
		msg.getData().putParcelableArrayList("layoutInfos", layoutInfos);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.CALL_MODULE, msg);
	}
	
	@Override
	public void onHowlingDetected(boolean howlingDetected) {
		LogWriter.info("onHowlingDetected, detected:" + howlingDetected);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_HOWLING_DETECTED;
		msg.getData().putBoolean("howlingDetected", howlingDetected);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
	}
	
	@Override
	public void onVideoStatusChange(int videoStatus) {
		LogWriter.info("onVideoStatusChange, videoStatus:" + videoStatus);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_VIDEO_STATUS_CHANGE;
		// videoStatus is passed through as the raw int from the SDK, with no mapping.
		msg.getData().putInt("videoStatus", videoStatus);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
	}
	
	@Override
	public void onEventReport(String event) {
		LogWriter.info("onCDRReport:" + event);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_ON_EVENT_REPORT;
		// This uses the same fan-out as onCDRReport: the original goes to the business module and
		// a copy goes to the activity proxy, both sharing the event string as obj.
		msg.obj = event;
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
	}
	
	@Override
	public void onUploadFile(int fileType, String comments) {
		LogWriter.info("onUploadFile: type " + fileType + ", commets:" + comments);
		Message msg = Message.obtain();
		msg.what = Msg.Call.CA_ON_UPLOAD_FILE;
		// The keys uploadFileType and uploadComments are what the business module reads. The event
		// goes to the business module only.
		msg.getData().putInt("uploadFileType", fileType);
		msg.getData().putString("uploadComments", comments);
		mModuleContainer.send(ModuleTag.CALL_MODULE, ModuleTag.BUSINESS_MODULE, msg);
	}
}
