package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

/**
 * The skill store status of a device (localID) for a user (remoteID): a status code and its
 * message, which the skill store page shows.
 */
public class RemoteBaiduDuerSkillStoreStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private long localID;

    private long remoteID;

    private int status;

    private String msg;

    public long getLocalID() {
        return localID;
    }

    public long getRemoteID() {
        return remoteID;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
