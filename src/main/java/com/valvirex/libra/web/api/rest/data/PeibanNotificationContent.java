package com.valvirex.libra.web.api.rest.data;

/**
 * Pushed notification of sub-type 10: a plain text for the system notification bar.
 */
public class PeibanNotificationContent {

    private int subType;

    private String content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
