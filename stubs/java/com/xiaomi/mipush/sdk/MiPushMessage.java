// Stand-in for the Xiaomi push SDK (MiPush; not on Maven Central): a pushed message as the SDK
// hands it to the app's receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String content;
    private final String topic;
    private final String alias;
    private final boolean notified;
    private final HashMap<String, String> extra;

    /** notified: the message was shown as a notification (rather than passed through silently). */
    public MiPushMessage(String content, String topic, String alias, boolean notified, Map<String, String> extra) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.notified = notified;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isNotified() {
        return notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, topic={" + topic + "}, alias={" + alias + "}, notified={" + notified
                + "}, extra={" + extra + "}";
    }
}
