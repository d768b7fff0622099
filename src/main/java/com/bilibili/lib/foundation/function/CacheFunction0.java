/*
 * Adapts a Kotlin Lazy to a no-argument function; each invoke returns the lazy's value, computed
 * once on first access.
 */
package com.bilibili.lib.foundation.function;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;

public final class CacheFunction0<T> implements Function0<T> {


    private final Lazy<T> lazyValue;
    public CacheFunction0(Lazy<? extends T> lazyValue) {
        this.lazyValue = (Lazy<T>) lazyValue;
    }


    @Override
    public T invoke() {
        return lazyValue.getValue();
    }
}
