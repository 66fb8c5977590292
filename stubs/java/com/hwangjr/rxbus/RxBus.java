// Stand-in for the RxBus event bus (com.hwangjr.rxbus), which Maven Central does not serve. Only
// the part the app calls is here: objects register their @Subscribe methods, and an event posted
// under a tag reaches every registered method subscribed to that tag, on the posting thread.
package com.hwangjr.rxbus;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RxBus {

    private static final Logger LOGGER = Logger.getLogger(RxBus.class.getName());
    private static final RxBus INSTANCE = new RxBus();

    /** Tag of events posted without one. */
    private static final String DEFAULT_TAG = "rxbus_default_tag";

    private final List<Object> subscribers = new ArrayList<Object>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(DEFAULT_TAG, event);
    }

    public void post(String tag, Object event) {
        LOGGER.fine("post " + tag + ": " + event);
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<Object>(subscribers);
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                for (Tag t : subscribe.tags()) {
                    if (t.value().equals(tag)) {
                        try {
                            method.invoke(target, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        }
    }
}
