package com.valvirex.libra.web.api.rest.data;

/**
 * A state of the app for the usage statistics: its key and the values that describe it.
 */
public class StatStatus {

    private String key;
    private String[] values;

    public StatStatus(String key, String[] values) {
        this.key = key;
        this.values = values;
    }
}
