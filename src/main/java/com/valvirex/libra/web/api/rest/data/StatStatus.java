package com.valvirex.libra.web.api.rest.data;

import java.util.Arrays;

/**
 * A statistics status (a setting's current state), posted on the event bus for the statistics
 * module.
 */
public class StatStatus {

    private final String name;
    private final String[] values;

    public StatStatus(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "StatStatus{" + name + ", " + Arrays.toString(values) + "}";
    }
}
