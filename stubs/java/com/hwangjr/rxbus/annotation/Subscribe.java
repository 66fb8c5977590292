// Stand-in for RxBus's subscriber mark (com.hwangjr.rxbus): a public one-argument method of a
// registered object receives the events posted under one of its tags.
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    Tag[] tags() default {};
}
