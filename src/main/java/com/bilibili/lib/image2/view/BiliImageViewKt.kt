/*
 * Decides whether a view needs the wrap_content compatibility handling.
 */
@file:JvmName("BiliImageViewKt")

package com.bilibili.lib.image2.view

import android.view.View
import android.view.ViewGroup

/**
 * True only for a BiliImageView whose width and height are both WRAP_CONTENT. With
 * imageSizeZeroCompat its content must also measure 1x1, for example a width of 21 with padding of
 * 10 and 10.
 */
fun isNeedCompatWrapContent(image: View, imageSizeZeroCompat: Boolean = false) = if (image !is BiliImageView || image.layoutParams == null) {
    false
} else image.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
        image.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT &&
        ((imageSizeZeroCompat && image.width - image.paddingRight - image.paddingLeft == 1 && image.height - image.paddingBottom - image.paddingTop == 1) || !imageSizeZeroCompat)
