package com.valvirex.libra.web.api.rest.data;

/**
 * What the server knows of a dialed number (GET callUrlInfo): its type (NEMO, VIRTUALNEMO, APP,
 * CONFERENCE, H323), the picture to show for it and whose picture that is (the device itself,
 * NEMO, or its admin, ADMIN), its name, its call address ("id@HARD", ...), a device's id, the line
 * number of an H323 number, and whether a password guards it. The number asked for is kept on it
 * by the app.
 */
public class CallUrlInfoRestData {

    private String numberType;
    private String avatar;
    private String avatarOwner;
    private String dialNumber;
    private String displayName;
    private String callUrl;
    private long deviceId;
    private String callNumber;
    private boolean enablePwd;

    public String getDisplayName() {
        return displayName;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    public String getNumberType() {
        return numberType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarOwner() {
        return avatarOwner;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }
}
