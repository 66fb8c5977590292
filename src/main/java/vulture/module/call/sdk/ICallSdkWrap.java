/*
 * Declares the commands sent into the call SDK: signalling input, network and config updates, call
 * setup and teardown, recording, audio tuning, layout, and far-end camera control. CallSdkWrapImpl
 * implements each one as a named SDK function with a JSON argument. Only getStatistics,
 * prepareCall and takePictureBySourceId return data; the rest return nothing. Extra overloads with
 * more fields exist only on the implementation.
 */
package vulture.module.call.sdk;

import java.util.ArrayList;
import java.util.Map;

import vulture.api.media.LayoutMode;
import vulture.api.types.CallMode;
import vulture.api.types.FECCCommand;
import vulture.api.types.MediaType;
import vulture.api.types.NetworkState;
import vulture.api.types.PeerType;
import vulture.api.types.VideoStreamRequest;

public interface ICallSdkWrap {
	
	void notifyCallMsgReceived(String message);
	
	void notifyCallMsgSendFailed();
	
	void notifyNetworkChanged(NetworkState networkState);
	
	void setConfig(String content);
	
	void makeCall(int callIndex, String uri, PeerType pType, Boolean notCallFlag, CallMode callMode, String tel);
	
	void holdCall();
	
	void resumeCall();
	
	void dropCall(int callIndex, String reason);
	
	void upgradeCall(CallMode callMode);
	
	void shutdownSdk();
	
	void startRecording(int callIndex, String controlUri);

	void stopRecording(int callIndex, String controlUri);
	
	/**
	 * This can return null when the SDK gives no reply.
	 */
	Map<String, Object> getStatistics();
	
	void enableLipSync(boolean enabled);
	
	void setAudioConfig(String key, int value);
	
	void enableMpDump(boolean enabled);
	
	void enableDBA(boolean enabled);
	
	/**
	 * Returns the callIndex parsed from the SDK's JSON reply. It throws if that key is missing.
	 */
	int prepareCall();
	
	void answerCall(int callIndex, String uri, PeerType pType, Boolean notCall, CallMode callMode);
	
	void requestVideoStreams(ArrayList<VideoStreamRequest> videoStreamRequests);
	
	void mute(int callIndex, MediaType mediaType, boolean isMute);
	
	void Buzzer(int callIndex, boolean isPlay, String path);
	
	void notifyCallEvent(int callIndex, boolean isPlay, String path, String remoteUri, String type, String content);
	
	void changeCallMode(int callIndex, CallMode callMode);
	
	void enableAEC(boolean enabled);
	
	void setAudioEvent(String audioEvent);
	
	void setAudioFeature(int audioFeature);
	
	void setLayoutConfig(LayoutMode layoutMode);
	
	void setLayoutForceTarget(int participantId);
	
	void setLayoutOffset(int offset);
	
	void requestLayoutInfo();
	
	void enableHowlingDetect(boolean enabled);
	
	void farEndHardwareControl(int participantId, FECCCommand farEndCameraCommand, int angle);
	
	byte[] takePictureBySourceId(String sourceId);
}
