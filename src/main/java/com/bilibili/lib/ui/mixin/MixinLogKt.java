/*
 * Holds one private constant string named as a log tag.
 */
package com.bilibili.lib.ui.mixin;

public final class MixinLogKt {
    private static final String LOG_TAG = "BiliLifecycle";
}
