// Stand-in for RxBus's @Tag (see stubs/java/com/hwangjr/rxbus/RxBus.java).
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The name an event is posted under. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {

    String DEFAULT = "rxbus_default_tag";

    String value() default DEFAULT;
}
