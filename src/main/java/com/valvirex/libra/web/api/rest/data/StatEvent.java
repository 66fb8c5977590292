package com.valvirex.libra.web.api.rest.data;

import java.util.Arrays;

/**
 * A statistics event: its name, the device it concerns (0 for none) and its values, posted on the
 * event bus for the statistics module.
 */
public class StatEvent {

    private final long nemoId;
    private final String name;
    private final String[] values;

    public StatEvent(String name, String... values) {
        this(0, name, values);
    }

    public StatEvent(long nemoId, String name, String... values) {
        this.nemoId = nemoId;
        this.name = name;
        this.values = values;
    }

    public long getNemoId() {
        return nemoId;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "StatEvent{" + nemoId + ", " + name + ", " + Arrays.toString(values) + "}";
    }
}
