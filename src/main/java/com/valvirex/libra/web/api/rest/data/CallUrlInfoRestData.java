package com.valvirex.libra.web.api.rest.data;

/**
 * What the server knows of a dialed number (GET callUrlInfo): its type (NEMO, VIRTUALNEMO, APP,
 * ...), the picture to show for it and whose picture that is (the device itself, NEMO, or its
 * admin, ADMIN). The number asked for is kept on it by the app.
 */
public class CallUrlInfoRestData {

    private String numberType;
    private String avatar;
    private String avatarOwner;
    private String dialNumber;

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
