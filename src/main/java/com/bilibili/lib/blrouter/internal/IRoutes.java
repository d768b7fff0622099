package com.bilibili.lib.blrouter.internal;

import com.bilibili.lib.blrouter.HasAttributes;
import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.Ordinaler;
import com.bilibili.lib.blrouter.RouteInterceptor;

import java.util.Iterator;
import java.util.List;

/// Represents one or more routes, all of which point to the same destination.
public interface IRoutes extends Modular, HasAttributes {
    /// the name of this `Routes`
    String getRouteName();

    /// the `Iterator` that provide all routes
    Iterator<List<String>> getRoutes();

    /// the query `Ordinaler`
    Ordinaler getOrdinaler();

    /// The destination class of this `Routes`.
    Class<?> getClazz();

    /// Interceptors of this `Routes`.
    Class<? extends RouteInterceptor>[] getInterceptors();

    /// The custom `Launcher`.
    Class<? extends Launcher> getLauncher();
}
