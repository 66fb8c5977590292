package com.valvirex.libra.web.api.rest.data;

/**
 * Pushed notification of sub-type 16: a device's settings changed.
 */
public class ChangeNemoConfigNotificationContent {

    private int subType;

    private ChangeNemoConfigData content;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public ChangeNemoConfigData getContent() {
        return content;
    }

    public void setContent(ChangeNemoConfigData content) {
        this.content = content;
    }
}
