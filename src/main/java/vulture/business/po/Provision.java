/*
 * Holds the settings for one call session as a mutable bean. Each field starts with a default that
 * its getter returns until a setter replaces it. No setter checks its argument, so any value,
 * including null or a negative number, is stored exactly as given. The state belongs to the
 * instance alone, and the calls can be made in any order.
 */
package vulture.business.po;

import vulture.api.mode.RenderMode;

public class Provision {
    private String uri;

    private String displayName;

    private String swVersion;

    /**
     * These field initializers set the starting values for every new instance. A caller that needs
     * a different value must call the matching setter.
     */
    private int callRate = 512;

    private String callMode = "AUDIO_VIDEO";

    private int maxFrameRateTx = 15;

    private int maxFrameRateRx = 15;
    
    private String maxResolutionTx = "320_180";
    
    private String maxResolutionRx = "640_360";
    
    private boolean enableDba = true;
    
    /**
     * The device type starts at RenderMode.SOFT rather than null, so getDeviceType returns null
     * only after setDeviceType(null).
     */
    private RenderMode deviceType= RenderMode.SOFT;

    private boolean enableIce = true;
    
    /**
     * The STUN server starts as an empty string rather than null, so readers need no null check
     * unless a null is later set.
     */
    private String stunServer = "";
    
    private int iceRto = 500;
    
    private int iceRc = 5;
    
    private int iceRm = 16;

    /**
     * Upstream and downstream bandwidth limits (bits per second) for the dynamic bandwidth
     * adaptation; save-net mode lowers them.
     */
    private long KEY_DBA_UP_LINK_LIMIT;

    /**
     * Neither limit field has an initializer, so both read as 0 until their setters are called.
     */
    private long KEY_DBA_DOWN_LINK_LIMIT;
    
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The accessor name differs from the field name, and setSoftwareVersion writes the same
     * swVersion field.
     */
    public String getSoftwareVersion() {
        return swVersion;
    }

    public void setSoftwareVersion(String swVersion) {
        this.swVersion = swVersion;
    }
    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }
    public int getIceRto() {
        return iceRto;
    }

    public void setIceRto(int iceRto) {
        this.iceRto = iceRto;
    }

    public int getIceRc() {
        return iceRc;
    }

    public void setIceRc(int iceRc) {
        this.iceRc = iceRc;
    }

    public int getIceRm() {
        return iceRm;
    }

    public void setIceRm(int iceRm) {
        this.iceRm = iceRm;
    }

    public int getCallRate() {
        return callRate;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public String getCallMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public int getMaxFrameRateTx() {
        return maxFrameRateTx;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public int getMaxFrameRateRx() {
        return maxFrameRateRx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public String getMaxResolutionTx() {
        return maxResolutionTx;
    }

    public boolean isEnableIce() {
        return enableIce;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public boolean isEnableDba() {
        return enableDba;
    }

    public void setEnableDba(boolean enableDba) {
        this.enableDba = enableDba;
    }

    /**
     * Returns the same field as getMaxResolutionTx and has no setter of its own, so
     * setMaxResolutionTx changes the result of both getters.
     */
    public String getMaxResolution() {
        return maxResolutionTx;
    }

    public void setMaxResolutionTx(String resolution) {
        this.maxResolutionTx = resolution;
    }

    public String getMaxResolutionRx() {
        return maxResolutionRx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public RenderMode getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(RenderMode deviceType) {
        this.deviceType = deviceType;
    }

    public long getKEY_DBA_UP_LINK_LIMIT() {
        return KEY_DBA_UP_LINK_LIMIT;
    }

    /**
     * Stores the limit as a long with no range check, so zero or negative values are kept
     * unchanged.
     */
    public void setKEY_DBA_UP_LINK_LIMIT(long limit) {
        this.KEY_DBA_UP_LINK_LIMIT = limit;
    }

    public long getKEY_DBA_DOWN_LINK_LIMIT() {
        return KEY_DBA_DOWN_LINK_LIMIT;
    }

    /**
     * Works like the uplink setter, storing the value unchecked in the downlink field.
     */
    public void setKEY_DBA_DOWN_LINK_LIMIT(long limit) {
        this.KEY_DBA_DOWN_LINK_LIMIT = limit;
    }
}
