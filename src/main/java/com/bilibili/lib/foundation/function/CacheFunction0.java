package com.bilibili.lib.foundation.function;

import functions.Callback;

import kotlin.Lazy;

public final class CacheFunction0<T> implements Callback<T> {


    private final Lazy<T> lazyValue;
    public CacheFunction0(Lazy<? extends T> lazyValue) {
        this.lazyValue = (Lazy<T>) lazyValue;
    }


    /**
     * The Lazy computes its value on the first call, and later calls return that same value.
     */
    @Override
    public T invoke() {
        return lazyValue.getValue();
    }
}
