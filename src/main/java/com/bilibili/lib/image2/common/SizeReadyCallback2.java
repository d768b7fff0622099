/*
 * Callback that receives a width and a height once a size is ready.
 */
package com.bilibili.lib.image2.common;

public interface SizeReadyCallback2 {
    void onSizeReady(int width, int height);
}
