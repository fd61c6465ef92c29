/*
 * Declares a type annotation, kept at runtime and inherited by subclasses, whose single string
 * element holds a sign key.
 */
package com.fenrilio.helper.sign;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SignKeyTag{
	// Returned when a type carries the annotation without an explicit value.
	String value() default "YOUR_SIGN_KEY";
}
