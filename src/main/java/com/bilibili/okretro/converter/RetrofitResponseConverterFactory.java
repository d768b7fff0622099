/*
 * Marks a response model class with the Converter.Factory that BiliConverterFactory should use for
 * it; runtime retention lets that factory read it by reflection.
 */
package com.bilibili.okretro.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit2.Converter;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RetrofitResponseConverterFactory {
    // Needs an accessible no-arg constructor, because it is created with newInstance.
    Class<? extends Converter.Factory> value();
}
