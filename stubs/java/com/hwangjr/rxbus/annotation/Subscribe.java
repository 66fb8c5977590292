// Stand-in for RxBus's @Subscribe (see stubs/java/com/hwangjr/rxbus/RxBus.java).
package com.hwangjr.rxbus.annotation;

import com.hwangjr.rxbus.thread.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-parameter method that receives the events posted under its tags. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    /** No tag: the method receives the events posted without one (Tag.DEFAULT). */
    Tag[] tags() default {};

    EventThread thread() default EventThread.MAIN_THREAD;
}
