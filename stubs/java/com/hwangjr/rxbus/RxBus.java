// Stand-in for the RxBus event bus (com.hwangjr.rxbus), which Maven Central does not serve. Only
// the part the app calls is here: objects register, and an event posted under a tag goes to their
// @Subscribe methods of that tag whose parameter takes it (on the main thread when they ask for
// it, else on the poster's thread). post(event) uses the default tag.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RxBus {

    private static final Logger LOGGER = Logger.getLogger(RxBus.class.getName());
    private static final RxBus INSTANCE = new RxBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(Tag.DEFAULT, event);
    }

    public void post(String tag, Object event) {
        LOGGER.fine("post " + tag + ": " + event);
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                for (Tag t : subscribe.tags()) {
                    if (t.value().equals(tag)) {
                        deliver(subscriber, method, subscribe.thread(), event);
                        break;
                    }
                }
            }
        }
    }

    private static void deliver(final Object subscriber, final Method method, EventThread thread, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "subscriber " + method + " failed", e);
                }
            }
        };
        if (thread == EventThread.MAIN_THREAD && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
