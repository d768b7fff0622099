/*
 * Supplies a load-more footer: a 20dp loading icon centred in a padded FrameLayout, turned while
 * the footer is shown. The animator steps through the values 0 to 8 over 800 ms and sets rotation
 * to the value times 45. The icon therefore jumps in 45-degree steps rather than turning smoothly.
 * onShow starts the animator once and onHide cancels it, leaving the icon at its last angle.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF

class DefaultSwipeLoadingLoadMoreView(
        private val context: Context
) : SwipeLoadingAssistView() {

    private val layout: FrameLayout by lazy {
        FrameLayout(context).apply {
            ImageView(context).let {
                addView(it, FrameLayout.LayoutParams(20.dp2px(context), 20.dp2px(context)).apply {
                    gravity = Gravity.CENTER
                })
                it.setImageResource(R.drawable.ic_loading_20px_black)
                // The pivot is 10dp, half of the 20dp size, so the icon turns around its centre.
                it.pivotX = 10.dp2pxF(context)
                it.pivotY = 10.dp2pxF(context)
                it.id = 8888
                imageView = it
            }

            setPadding(0, 10.dp2px(context), 0, 16.dp2px(context))
        }
    }

    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 8).apply {
            duration = 800
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val currentValue = it.animatedValue as Int
                // For example, value 3 gives 135 degrees, and value 8 gives 360, which looks the
                // same as 0.
                loadingIcon.rotation = (currentValue * 45).toFloat()
            }
        }
    }

    private var imageView: ImageView? = null

    /**
     * Falls back to looking up the id set when the layout was built; reading layout here builds it
     * if getView has not been called yet.
     */
    private val loadingIcon: ImageView get() = imageView ?: layout.findViewById<ImageView>(8888)

    override fun getView(): View = layout

    override fun onShow() {
        // The guard stops repeated onShow calls from restarting the spin at 0.
        if (!animator.isStarted) {
            animator.start()
        }
    }


    override fun onHide() {
        animator.cancel()
    }


}
