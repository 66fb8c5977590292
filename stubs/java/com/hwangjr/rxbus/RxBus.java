// Stand-in for the RxBus event bus (com.hwangjr.rxbus), which Maven Central does not serve. Only
// the part the program calls is here: events are posted by tag; nothing in the program subscribes.
package com.hwangjr.rxbus;

import java.util.logging.Logger;

public class RxBus {

    private static final Logger LOGGER = Logger.getLogger(RxBus.class.getName());
    private static final RxBus INSTANCE = new RxBus();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(String tag, Object event) {
        LOGGER.fine("post " + tag + ": " + event);
    }
}
