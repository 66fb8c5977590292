package com.valvirex.libra.web.api.rest.data;

/**
 * A usage counter event for the statistics: the counter's key and how much it grows.
 */
public class StatIncrease {

    private final String key;
    private final int count;

    public StatIncrease(String key) {
        this(key, 1);
    }

    public StatIncrease(String key, int count) {
        this.key = key;
        this.count = count;
    }
}
