package com.bilibili.okretro.anno;

import com.bilibili.okretro.interceptor.IRequestInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The interceptor BiliCall runs on the method's request before sending it (headers, signed
 * parameters). Methods without it get DefaultRequestInterceptor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestInterceptor {
    /**
     * A class named here is created once, through its no-argument constructor, and shared by every
     * call of every method that names it.
     */
    Class<? extends IRequestInterceptor> value();
}
