package com.valvirex.libra.web.api.rest.data;

/**
 * A line for the system notice bar: its kind, the text and the intent action to open on tap.
 */
public class Notice {

    private String type;

    private String content;

    private String callBackActivity;

    public Notice(String type, String content, String callBackActivity) {
        this.type = type;
        this.content = content;
        this.callBackActivity = callBackActivity;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCallBackActivity() {
        return callBackActivity;
    }

    @Override
    public String toString() {
        return "Notice [type=" + type + ", content=" + content + ", callBackActivity=" + callBackActivity + "]";
    }
}
