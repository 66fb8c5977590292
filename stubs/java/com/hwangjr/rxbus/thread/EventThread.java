// Stand-in for RxBus's EventThread (see stubs/java/com/hwangjr/rxbus/RxBus.java).
package com.hwangjr.rxbus.thread;

/** Where a subscriber is called: the main thread, or a background thread for the other two. */
public enum EventThread {
    MAIN_THREAD,
    COMPUTATION,
    EXECUTOR
}
