package com.valvirex.libra.web.api.rest.data;

/**
 * A usage event for the statistics: the event's key and its values.
 */
public class StatEvent {

    private final String key;
    private final String[] values;

    public StatEvent(String key, String[] values) {
        this.key = key;
        this.values = values;
    }
}
