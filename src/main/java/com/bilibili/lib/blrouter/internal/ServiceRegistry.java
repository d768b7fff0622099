package com.bilibili.lib.blrouter.internal;

import com.bilibili.lib.blrouter.ModularProvider;

/// Mutable storage of `Service`s.
public interface ServiceRegistry {
    /// Return the deferred `ServiceCentral`.
    ServiceCentral deferred();

    /// Register a new `Service`.
    <T> void registerService(Class<T> clazz, String method, ModularProvider<? extends T> service);
}
