/*
 * Wraps a Provider so each get() first calls the module wrapper's maybeCreate(), then returns the
 * provider's value. It throws IllegalArgumentException when that value is null.
 */
package com.bilibili.lib.blrouter.internal;

import com.bilibili.lib.blrouter.ModularProvider;

import javax.inject.Provider;

/*package*/ final class ModularProviderImpl<T> implements ModularProvider<T> {
    private final Provider<T> provider;
    private final ModuleWrapper moduleWrapper;

    public ModularProviderImpl(Provider<T> provider, ModuleWrapper moduleWrapper) {
        this.provider = provider;
        this.moduleWrapper = moduleWrapper;
    }

    @Override
    public T get() {
        this.moduleWrapper.maybeCreate();
        T t = this.provider.get();
        if (t != null) {
            return t;
        }
        throw new IllegalArgumentException(("Return's null service!").toString());
    }

    @Override
    public com.bilibili.lib.blrouter.Module getModule() {
        // Also goes through maybeCreate, so asking for the module creates it.
        return this.moduleWrapper.maybeCreate();
    }
}
