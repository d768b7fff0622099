/*
 * Declares one private static integer constant, 8888, and no other members.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

public final class DefaultSwipeLoadingRefreshViewKt {
    private static final int IV_REFRESH_ID = 8888;
}
