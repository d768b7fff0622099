/*
 * Shows the activity's shape mask once the image view's layout changes, but only if the image is
 * taller than the scroll view.
 */
package com.bilibili.pangu.share

import android.view.View

import com.bilibili.base.MainThread

/**
 * 图片异步加载完后，判断图片是否超过一屏。
 *
 *   1. 超过一屏，显示遮罩
 *
 *   2. 没超过一屏，不需要显示任何东西
 */
internal class ImageLayoutChangeListener(val activity: ImageSharingActivity): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first makes this a one-time check, so later layouts do not re-run it.
        activity.imageView.removeOnLayoutChangeListener(this)
        val imageHeight = activity.imageView.height
        val scrollViewHeight = activity.scrollView.height
        // Equal heights, such as 1920 and 1920, leave the mask as it was.
        if (imageHeight > scrollViewHeight) {
            MainThread.postOnMainThread {
                activity.shapeMask.visibility = View.VISIBLE
            }
        }
    }
}
