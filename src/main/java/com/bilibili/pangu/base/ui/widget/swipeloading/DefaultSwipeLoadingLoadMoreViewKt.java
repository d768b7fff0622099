/*
 * Holds a single private integer constant named IV_LOAD_MORE_ID.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

public final class DefaultSwipeLoadingLoadMoreViewKt {
    private static final int IV_LOAD_MORE_ID = 8888;
}
