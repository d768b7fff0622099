package com.bilibili.lib.image2.bean

/**
 * Size the image is decoded down to.
 */
data class ResizeOption(val width: Int, val height: Int)
