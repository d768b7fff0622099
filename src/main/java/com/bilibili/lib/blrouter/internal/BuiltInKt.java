/*
 * Static helpers used when building router registrations. Factories wrap providers into
 * ActionRoutesBean, RoutesBean, ModularProviderImpl and SingletonProvider, and shared empty or
 * stub providers are handed out instead of new ones. normalizeHost and normalizePath turn a
 * route's host and path into the segments that RoutesIterator yields, and join builds the default
 * route name. Shared instances come back from every call, so callers see the same objects.
 */
package com.bilibili.lib.blrouter.internal;

import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.ModularProvider;
import com.bilibili.lib.blrouter.Ordinaler;
import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.internal.compat.ActionRoutesBean;
import com.bilibili.lib.blrouter.model.RouteBean;

import java.util.ArrayList;
import java.util.List;

import java.util.Collections;

import javax.inject.Provider;

import kotlin.Pair;

public final class BuiltInKt {
    /**
     * One shared provider, but each get() allocates a new zero-length Class array.
     */
    private static final Provider<Class<?>[]> arrayProvider = new Provider<Class<?>[]>() {
        @Override
        public Class<?>[] get() {
            return new Class[0];
        }
    };
    /**
     * Single zero-length array handed out by emptyAttributesArray(); having no slots, it cannot be
     * altered by a caller.
     */
    private static final Pair<String, String>[] emptyAttributesArray = new Pair[0];
    /**
     * Returns the Launcher interface itself rather than a concrete launcher class.
     */
    private static final Provider<Class<? extends Launcher>> stubProvider = new Provider<Class<? extends Launcher>>() {
        @Override
        public Class<? extends Launcher> get() {
            return Launcher.class;
        }
    };

    public static final ActionRoutesBean actionRoutesBean(final String[] action, final Provider<Class<?>> clazz, final ModuleWrapper module) {
        return new ActionRoutesBean(action, clazz, module);
    }

    public static final <T> Provider<Class<? extends T>[]> emptyArrayProvider() {
        // The raw cast reuses the one untyped provider for every T; it holds up only because the
        // array it yields is empty.
        return (Provider) arrayProvider;
    }

    public static final Pair<String, String>[] emptyAttributesArray() {
        return emptyAttributesArray;
    }

    // Builds the route name "scheme://host" followed by the path.
    private static final String join(String scheme, String host, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append("://");
        sb.append(host);
        String suffix;
        if (path.length() == 0 ^ true) {
            if (!path.startsWith("/")) {
                suffix = "/" + path;
                sb.append(suffix);
                return sb.toString();
            }
            suffix = path;
            sb.append(suffix);
            return sb.toString();
        }
        suffix = "";
        sb.append(suffix);
        return sb.toString();
    }

    public static final <T> ModularProvider<T> modularProvider(Provider<T> provider, ModuleWrapper moduleWrapper) {
        // The returned provider calls the module's maybeCreate before each get and rejects a null
        // result.
        return new ModularProviderImpl(provider, moduleWrapper);
    }

    /*package*/ static final String normalizeHost(String host) {
        String normalized;
        if (host.startsWith("*")) {
            // A leading "*" wildcard becomes "{}" and the rest is kept, e.g. "*abc" becomes
            // "{}abc". RoutesIterator uses the same "{}" marker for a wildcard scheme.
            normalized = "{}" + host.substring(1);
        } else {
            normalized = host;
        }
        return normalized;
    }

    // Splits the path into its '/'-separated segments, skipping empty ones between separators.
    public static final List<String> normalizePath(String path) {
        // A negative result means no separator was found, and the path is returned whole, without
        // splitting.
        int end = path.indexOf('/');
        if (end < 0) {
            return Collections.singletonList(path);
        }
        ArrayList list = new ArrayList();
        int last = 0;
        int i = end;
        do {
            if (last < i) {
                String segment = path.substring(last, i);
                list.add(segment);
            }
            last = i + 1;
            i = path.indexOf('/', last);
        } while (i >= 0);
        // The tail is added even when empty, so "a/" yields [a, ""], while "/a//b/c" yields [a, b,
        // c].
        String tail = path.substring(last);
        list.add(tail);
        return list;
    }

    /**
     * @see java.util.Objects#requireNonNull(Object, String)
     */
    public static final <T> T requireNonNull(final T obj, final String message) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(message);
    }

    public static final IRoutes routesBean(final RouteBean[] routes, final Ordinaler ordinaler, final Pair<String, String>[] attributes, final Provider<Class<? extends RouteInterceptor>[]> interceptors, final Provider<Class<? extends Launcher>> launcher, final Provider<Class<?>> clazz, final ModuleWrapper module) {
        // The name comes from the first route: its first scheme, its host and its path. That
        // route's scheme array must not be empty, or [0] throws.
        RouteBean route = routes[0];
        return routesBean(join(route.getScheme()[0], route.getHost(), route.getPath()), routes, ordinaler, attributes, interceptors, launcher, clazz, module);
    }

    /**
     * 对用户传入的 Provider 作单例处理
     */
    public static final <T> Provider<T> singletonProvider(Provider<T> provider) {
        return new SingletonProvider(provider);
    }

    public static final Provider<Class<? extends Launcher>> stubLauncherProvider() {
        return stubProvider;
    }

    public static final IRoutes routesBean(final String name, final RouteBean[] routes, final Ordinaler ordinaler, final Pair<String, String>[] attributes, final Provider<Class<? extends RouteInterceptor>[]> interceptors, final Provider<Class<? extends Launcher>> launcher, final Provider<Class<?>> clazz, final ModuleWrapper module) {
        return new RoutesBean(name, routes, ordinaler, attributes, interceptors, launcher, clazz, module);
    }
}
