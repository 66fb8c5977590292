package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

/**
 * What the voice assistant's skill store needs to log a device in: the device's id there (cuid),
 * the app's id (appid) and, once the device is paired, its session token (bduss; null before).
 */
public class RemoteBaiduDuerSkillStoreLoginParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cuid;

    private String appid;

    private String bduss;

    public String getCuid() {
        return cuid;
    }

    public String getAppid() {
        return appid;
    }

    public String getBduss() {
        return bduss;
    }
}
