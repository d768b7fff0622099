package com.bilibili.lib.blrouter.internal;

import com.bilibili.lib.blrouter.model.RouteBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/// Yields, for every scheme of every route, the list of scheme, host and path segments.
/// The same list instance is reused between calls to `next()`.
public final class RoutesIterator implements Iterator<List<? extends String>>, KMappedMarker {
    private final RouteBean[] routes;
    private int routeIndex;
    private int schemeIndex;
    private final ArrayList<String> results;

    public RoutesIterator(RouteBean[] routes) {
        this.routes = routes;
        this.results = new ArrayList<>();
    }

    public final RouteBean[] getRoutes() {
        return this.routes;
    }

    @Override
    public boolean hasNext() {
        // A route with an empty scheme array makes this false, which ends iteration there and
        // skips every later route.
        return this.routeIndex < this.routes.length && this.schemeIndex < this.routes[this.routeIndex].getScheme().length;
    }

    @Override
    public List<String> next() {
        // On a route's first scheme the list is rebuilt as scheme, host, then path segments. Slot
        // 0 holds a placeholder until the scheme is set.
        if (this.schemeIndex == 0) {
            this.results.clear();
            this.results.add("");
            RouteBean route = this.routes[this.routeIndex];
            this.results.add(BuiltInKt.normalizeHost(route.getHost()));
            if (route.getPath().length() > 0) {
                this.results.addAll(BuiltInKt.normalizePath(route.getPath()));
            }
            // When "*" is among the schemes, schemeIndex jumps to the end, so the route
            // is yielded once, with "{}" as its scheme.
            if (Arrays.asList(route.getScheme()).contains("*")) {
                this.schemeIndex = route.getScheme().length;
                this.results.set(0, "{}");
            } else {
                this.results.set(0, route.getScheme()[0]);
            }
        } else {
            // Later schemes of the same route only overwrite slot 0, while host and path stay from
            // the first call. Copy the list before calling next() again.
            this.results.set(0, this.routes[this.routeIndex].getScheme()[this.schemeIndex]);
        }
        this.schemeIndex++;
        // After the route's last scheme, reset schemeIndex and move to the next route, so the next
        // call rebuilds the list.
        if (this.schemeIndex >= this.routes[this.routeIndex].getScheme().length) {
            this.schemeIndex = 0;
            this.routeIndex++;
        }
        return this.results;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
