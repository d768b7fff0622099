/*
 * Holds an image's width and height, both defaulting to zero.
 */
package com.bilibili.lib.image2

data class BiliImageInfo(val width: Int = 0, val height: Int = 0)
