package com.bilibili.lib.blrouter.internal;

/// Indicates that an exported object is scoped in a `Module`.
public interface Modular {
    /**
     * ModularProviderImpl answers this through moduleWrapper.maybeCreate().
     */
    com.bilibili.lib.blrouter.Module getModule();
}
