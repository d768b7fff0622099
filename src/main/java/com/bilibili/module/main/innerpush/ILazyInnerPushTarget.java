/*
 * Hands a target a LazyInnerPush object that exposes a single show() call.
 */
package com.bilibili.module.main.innerpush;

public interface ILazyInnerPushTarget {

    void onLazyInnerPushReceived(LazyInnerPush push);

    interface LazyInnerPush {
        void show();
    }
}
