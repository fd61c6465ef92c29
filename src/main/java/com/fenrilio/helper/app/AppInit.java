/*
 * Class-level start-up annotation for the Application subclass; RUNTIME retention lets
 * AppApplication read it with getAnnotation, and @Inherited passes it on to subclasses of an
 * annotated class.
 */
package com.fenrilio.helper.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Start-up settings read by AppApplication and the scale helper: log turns on request logging,
 * width is the design width in px the layouts are written for; crash, initialize, name and scale
 * are carried for the application's own use.
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AppInit {
    boolean crash() default false;

    boolean initialize() default false;

    boolean log() default false;

    String name() default "app";

    int width() default 720;

    int scale() default 1;
}
