/*
 * AsyPost reads this at each execute and appends it to the base URL. @Inherited lets subclasses of
 * an annotated request reuse the path.
 */
package com.fenrilio.helper.http.note;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The endpoint path of a request class, relative to its base URL (e.g. "Auth/login").
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpInlet {
    String value();
}
