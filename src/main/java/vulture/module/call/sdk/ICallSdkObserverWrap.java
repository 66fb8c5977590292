/*
 * Declares the callbacks the call-SDK side invokes to report signalling, call state, incoming
 * calls, media stream requests, recording, CDR and event reports, layout and diagnostic events.
 * CallSdkObserverWrapImpl implements every method by posting a module message, so any method added
 * here needs a message code and a receiver there.
 */
package vulture.module.call.sdk;

import java.util.ArrayList;

import vulture.api.media.LayoutType;
import vulture.api.media.SDKLayoutInfo;
import vulture.api.types.CallInfo;
import vulture.api.types.CallState;
import vulture.api.types.RecordingState;
import vulture.api.types.ReportEvent;

public interface ICallSdkObserverWrap {
	
    public void onVideoStreamRequested(
    		String sourceId,
    		int width,
    		int height,
    		float framerate);
    
    public void onVideoStreamReleased(String sourceId);

    public void onAudioStreamRequested(String sourceId);

    public void onAudioStreamReleased(String sourceId);

    public void onAudioStreamReceived(String sourceId);

    public void onAudioStreamRemoved(String sourceId);

    public void onRecordingStateChanged(
    		String controlUri, 
    		RecordingState state, 
    		String reason);
    
    public void onCDRReport(ReportEvent event);
    
    /**
     * The message is outgoing signalling text, which the implementation forwards unchanged to the
     * push module.
     */
    void onCallMsgSendRequest(String message);
    
    void onCallException(int callIndex,String exception);
    
    void onCallStateChanged(int callIndex,CallState state, String reason, String meetingId, String remoteURI);

    void onIncommingCall(int callIndex,CallInfo info);
    
    public void onActiveSpeakerChanged(int participantId);
    
    /**
     * layoutInfos must stay a Parcelable list, because the implementation puts it into a Bundle.
     */
    public void onLayoutChanged(LayoutType type, boolean isLandScape, ArrayList<SDKLayoutInfo> layoutInfos);
    
    public void onHowlingDetected(boolean howlingDetected);
    
    public void onVideoStatusChange(int videoStatus); // 视频状态变化
    
    public void onEventReport(String reportEvent);
    
	public void onUploadFile(int logType, String comments);
}
