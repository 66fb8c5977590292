package com.valvirex.libra.web.api.rest.data;

/**
 * Head of a pushed notification that is not stored: subType says which content class the whole
 * message is read as next.
 */
public class NonPersistentNotificationContent {

    private int subType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
