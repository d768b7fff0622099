package com.bilibili.lib.blrouter.internal;

/// Mutable storage of `Route`s.
public interface RouteRegistry {
    /**
     * Takes one IRoutes, which may stand for several routes that share one destination.
     */
    void registerRoutes(IRoutes routes);
}
