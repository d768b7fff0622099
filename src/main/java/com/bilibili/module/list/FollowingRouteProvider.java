/*
 * Maps one parameter of type T to a result of type R.
 */
package com.bilibili.module.list;

public interface FollowingRouteProvider<T, R> {
    R get(T param);
}
