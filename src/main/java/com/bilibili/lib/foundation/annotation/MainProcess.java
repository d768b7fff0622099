/*
 * Marker annotation for types, fields and methods; with SOURCE retention it is dropped at compile
 * time and is invisible to reflection.
 */
package com.bilibili.lib.foundation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface MainProcess {
}
