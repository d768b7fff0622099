/*
 * A singly linked node that holds one RouteResponse and the next node, which is null at the end.
 */
package com.bilibili.lib.blrouter.internal.routes;

import androidx.annotation.Nullable;

import com.bilibili.lib.blrouter.RouteResponse;

public interface RouteNode {

    RouteResponse getValue();

    @Nullable
    RouteNode getNext();


}
