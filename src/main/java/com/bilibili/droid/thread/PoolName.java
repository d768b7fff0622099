/*
 * Parameter marker annotation with no members, kept only in source and dropped at compile time.
 */
package com.bilibili.droid.thread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface PoolName  {
}
