package com.valvirex.libra.web.api.rest.data;

/**
 * A statistics counter to increase by one, posted on the event bus for the statistics module.
 */
public class StatIncrease {

    private final String name;

    public StatIncrease(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "StatIncrease{" + name + "}";
    }
}
