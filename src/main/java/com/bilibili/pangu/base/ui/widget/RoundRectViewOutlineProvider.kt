/*
 * Gives a view a rounded-rectangle outline with one radius, over clipRect if one was passed, or
 * else over the view's whole current size.
 */
package com.bilibili.pangu.base.ui.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 可以自行指定矩形区域的 ViewOutlineProvider
 * @param radius 圆角半径
 * @param clipRect 矩形区域，需要设置，否则，整个 view 都是可裁剪区域，并且，在 margin，padding 生效的时候
 *                 也需要自行指定或者更新。
 * @constructor 通过指定矩形区域和圆角，返回一个 ViewOutlineProvider
 */
class RoundRectViewOutlineProvider @JvmOverloads constructor(
    private val radius: Float,
    private val clipRect: Rect? = null
) : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        view ?: return
        outline ?: return
        // If this outline cannot clip, getOutline returns without setting a shape.
        if (!outline.canClip()) {
            return
        }
        // clipRect is held by reference, so changes made to that Rect show up at the next outline
        // update.
        val clipRect = this.clipRect
        if (clipRect != null) {
            outline.setRoundRect(clipRect, radius)
        } else {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
