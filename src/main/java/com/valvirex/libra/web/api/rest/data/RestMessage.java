package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

/**
 * Error body the server sends with a non-2xx status. Screens switch on errorCode; the two
 * messages are for people and for developers.
 */
public class RestMessage implements Serializable {

    private static final long serialVersionUID = -2911316720738493461L;

    private int errorCode;

    private String userMessage;

    private String developerMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    @Override
    public String toString() {
        return "RestMessage [errorCode=" + errorCode + ", userMessage=" + userMessage + ", developerMessage="
                + developerMessage + "]";
    }
}
