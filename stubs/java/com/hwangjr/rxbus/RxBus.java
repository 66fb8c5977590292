// Stand-in for the RxBus event bus (com.hwangjr.rxbus), which Maven Central does not serve. Only
// the part the app calls is here: an object registers its @Subscribe methods; an event posted
// under a tag (or, without one, under Tag.DEFAULT) reaches every registered method of that tag
// whose parameter takes the event, on the thread the method names (the main thread unless it
// names another). A method that is unregistered before its turn comes gets nothing.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RxBus {

    private static final Logger LOGGER = Logger.getLogger(RxBus.class.getName());
    private static final RxBus INSTANCE = new RxBus();

    /** The subscribing methods of each registered object. */
    private final Map<Object, List<Subscriber>> subscribers = new IdentityHashMap<Object, List<Subscriber>>();
    private final ExecutorService background = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rxbus");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Handler mainHandler;

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object target) {
        List<Subscriber> found = new ArrayList<Subscriber>();
        for (Method method : target.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            Tag[] tags = subscribe.tags();
            if (tags.length == 0) {
                found.add(new Subscriber(target, method, Tag.DEFAULT, subscribe.thread()));
            }
            for (Tag tag : tags) {
                found.add(new Subscriber(target, method, tag.value(), subscribe.thread()));
            }
        }
        synchronized (subscribers) {
            subscribers.put(target, found);
        }
    }

    public void unregister(Object target) {
        List<Subscriber> removed;
        synchronized (subscribers) {
            removed = subscribers.remove(target);
        }
        if (removed != null) {
            for (Subscriber subscriber : removed) {
                subscriber.valid = false;
            }
        }
    }

    public void post(Object event) {
        post(Tag.DEFAULT, event);
    }

    public void post(String tag, Object event) {
        LOGGER.fine("post " + tag + ": " + event);
        List<Subscriber> targets = new ArrayList<Subscriber>();
        synchronized (subscribers) {
            for (List<Subscriber> list : subscribers.values()) {
                for (Subscriber subscriber : list) {
                    if (subscriber.tag.equals(tag) && subscriber.takes(event)) {
                        targets.add(subscriber);
                    }
                }
            }
        }
        for (Subscriber subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    private void deliver(final Subscriber subscriber, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                subscriber.invoke(event);
            }
        };
        if (subscriber.thread == EventThread.MAIN_THREAD) {
            mainHandler().post(call);
        } else {
            background.execute(call);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** One @Subscribe method of a registered object under one of its tags. */
    private static final class Subscriber {
        final Object target;
        final Method method;
        final String tag;
        final EventThread thread;
        volatile boolean valid = true;

        Subscriber(Object target, Method method, String tag, EventThread thread) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.thread = thread;
        }

        boolean takes(Object event) {
            return method.getParameterTypes()[0].isInstance(event);
        }

        void invoke(Object event) {
            if (!valid) {
                return;
            }
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.WARNING, "subscriber " + method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.WARNING, "subscriber " + method + " not callable", e);
            }
        }
    }
}
