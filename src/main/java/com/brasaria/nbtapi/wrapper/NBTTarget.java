/*
 * Runtime-retained method annotation holding a required string and an access kind, AUTOMATIC
 * unless set to GET, SET or HAS.
 */
package com.brasaria.nbtapi.wrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NBTTarget {
	String value();
	Type type() default Type.AUTOMATIC;

	static enum Type {
		AUTOMATIC,
		GET,
		SET,
		HAS;
	}

}
