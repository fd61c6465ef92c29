/*
 * AsyPost reads these when it snapshots a request. connect and read become the connection's
 * timeouts directly, so read = 5000 waits five seconds for the reply.
 */
package com.fenrilio.helper.http.note;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Per-request timeouts in MILLISECONDS, replacing the global ones of Http (which are in seconds).
 * A value of 0 or less keeps the global one.
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpTimeout {
    int connect() default 0;

    int read() default 0;

    int write() default 0;
}
