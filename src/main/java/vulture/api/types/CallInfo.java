package vulture.api.types;

import java.io.Serializable;

/**
 * 呼叫信息<br>
 */
public class CallInfo implements Serializable {

    /**
     * Implements only Serializable, so it cannot be passed where a Parcelable is required. Every
     * field type, including the enums, must stay Serializable.
     */
    private static final long serialVersionUID = -3102179770388270472L;
    
    /**
     * Every reference field starts as null, and its getter returns null until the matching setter
     * runs.
     */
    private CallState callState;
    
    /**
     * 远端名称，可能为空<br>
     */
    private String remoteName;
    
    /**
     * 远端URI<br>
     */
    private String remoteURI;
    
    private PeerType peerType;
    
    private CallMode callMode;
    
    /**
     * Defaults to 0 until set; no range or unit is enforced here.
     */
    private int callRate;
    
    /**
     * 断开原因<br>
     */
    private String disconnectReason;
    
    private ContentState contentState;
    
    /**
     * Stays false until setCaller is called, so an unset object reads as the called side.
     */
    private boolean caller;

    /**
     * Extra facts about the call as JSON, read as {@link Append}.
     */
    private String append;
    
    /**
     * @return the remoteName
     */
    public String getRemoteName() {
        return remoteName;
    }

    /**
     * @param remoteName the remoteName to set
     */
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * @return the remoteURI
     */
    public String getRemoteURI() {
        return remoteURI;
    }

    /**
     * @param remoteURI the remoteURI to set
     */
    public void setRemoteURI(String remoteURI) {
        this.remoteURI = remoteURI;
    }

    public int getCallRate() {
        return callRate;
    }

    /**
     * @param callRate the callRate to set
     */
    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    /**
     * @return the peerType
     */
    public PeerType getPeerType() {
        return peerType;
    }

    /**
     * @param peerType the peerType to set
     */
    public void setPeerType(PeerType peerType) {
        this.peerType = peerType;
    }

    /**
     * @return the callMode
     */
    public CallMode getCallMode() {
        return callMode;
    }

    /**
     * @param callMode the callMode to set
     */
    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    /**
     * @return the callState
     */
    public CallState getCallState() {
        return callState;
    }

    /**
     * @param callState the callState to set
     */
    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public ContentState getContentState() {
        return contentState;
    }

    public void setContentState(ContentState contentState) {
        this.contentState = contentState;
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean isCaller) {
        this.caller = isCaller;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    /**
     * The JSON in append; call_type tells the kind of call.
     */
    public static class Append implements Serializable {
        private static final long serialVersionUID = 1L;

        public int call_type;
    }
   
}
