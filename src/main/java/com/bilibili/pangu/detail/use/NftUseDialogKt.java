/*
 * Holds two private string constants, each an Android application package name.
 */
package com.bilibili.pangu.detail.use;

public final class NftUseDialogKt {
    private static final String DODO_PACKAGE_NAME = "com.dodolive.app";

    private static final String BILIBILI_PACKAGE_NAME = "tv.danmaku.bili";
}
