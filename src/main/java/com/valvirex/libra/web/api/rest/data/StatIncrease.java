package com.valvirex.libra.web.api.rest.data;

/**
 * A counter of the usage statistics: how often the thing named by key happened (once, when
 * posted; the statistics module adds up the counts of one key until it uploads them).
 */
public class StatIncrease {

    private String key;
    private int count = 1;

    public StatIncrease(String key) {
        this.key = key;
    }

    public StatIncrease(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
