/*
 * Adapts a plain javax.inject Provider into a ModularProvider whose module is always
 * NoModule.INSTANCE.
 */
package com.bilibili.lib.blrouter.internal.table;

import androidx.annotation.NonNull;

import com.bilibili.lib.blrouter.ModularProvider;
import com.bilibili.lib.blrouter.Module;
import com.bilibili.lib.blrouter.internal.module.NoModule;

import javax.inject.Provider;

public final class NoModuleProvider<T> implements ModularProvider<T> {

    private final Provider<T> factory;

    @Override
    public T get() {
        // Each call is passed to the factory, and nothing is cached here.
        return factory.get();
    }

    @NonNull
    @Override
    public Module getModule() {
        return NoModule.INSTANCE;
    }

    public NoModuleProvider(Provider<T> factory) {
        this.factory = factory;
    }

}
