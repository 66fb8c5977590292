package com.valvirex.libra.web.api.rest.data;

/**
 * One event of the notification list: its type ("FRIEND_REQ", "FRIEND_NEW", ...), when it
 * happened, and its content as a JSON text that is read as NotificationContent.
 */
public class NotificationRest {

    private String type;

    private long timestamp;

    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
