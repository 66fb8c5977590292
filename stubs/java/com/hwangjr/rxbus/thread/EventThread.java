// Stand-in for RxBus (com.hwangjr.rxbus): the thread a subscriber is called on.
package com.hwangjr.rxbus.thread;

public enum EventThread {
    MAIN_THREAD,
    THREAD
}
