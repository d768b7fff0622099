/*
 * Adds linked access to matched routes: the first RouteNode and an earlier set of matched routes,
 * either of which may be null.
 */
package com.bilibili.lib.blrouter.internal.routes;

import androidx.annotation.Nullable;

import com.bilibili.lib.blrouter.MatchedRoutes;

public interface InternalMatchedRoutes extends MatchedRoutes {

    @Nullable
    RouteNode getHead();

    @Nullable
    InternalMatchedRoutes getPrev();


}
