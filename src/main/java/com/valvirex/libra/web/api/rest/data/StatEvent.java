package com.valvirex.libra.web.api.rest.data;

/**
 * An event of the usage statistics: its key and the values that describe it (for "call_record":
 * the meeting id, the call's length in milliseconds and how it ended).
 */
public class StatEvent {

    private String key;
    private String[] values;
    /** The device the event concerns; null for none. */
    private Long nemoId;

    public StatEvent(String key, String... values) {
        this.key = key;
        this.values = values;
    }

    public StatEvent(long nemoId, String key, String... values) {
        this(key, values);
        this.nemoId = nemoId;
    }
}
