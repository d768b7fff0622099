/*
 * Adapts a Kotlin Lazy to Function0, so each invoke returns the Lazy's value, which the Lazy
 * computes once.
 */
package com.bilibili.lib.function;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;

public final class CacheFunction0<T> implements Function0<T> {

    private final Lazy<T> lazy;

    public CacheFunction0(Lazy<? extends T> lazy) {
        this.lazy = (Lazy<T>) lazy;
    }

    @Override
    public T invoke() {
        return lazy.getValue();
    }
}
