package com.bilibili.lib.btrace.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法的注解，仅保留在class文件中
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface BTrace {
}
