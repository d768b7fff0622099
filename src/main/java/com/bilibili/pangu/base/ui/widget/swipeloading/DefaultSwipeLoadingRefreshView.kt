/*
 * Supplies the pull-to-refresh header: a 40dp frame animation centred in a padded FrameLayout.
 * Building the layout sums the frame durations into totalDuration. onStartRefresh starts the
 * frames and passes a block with totalDuration to postDelayed. execWhenAnimationCompleted lets a
 * caller run a callback only after one full pass: if the pass has already ended, it runs at once;
 * otherwise the callback is kept and the posted block runs it. Both paths stop the animation and
 * return to frame 0 after the callback.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.postDelayed

class DefaultSwipeLoadingRefreshView(
        private val context: Context
) : SwipeLoadingRefreshView() {

    private var drawable: AnimationDrawable? = null

    private val layout: FrameLayout by lazy {
        FrameLayout(context).apply {
            ImageView(context).let {
                addView(it, FrameLayout.LayoutParams(40.dp2px(context), 40.dp2px(context)).apply {
                    gravity = Gravity.CENTER
                })
                it.setImageResource(R.drawable.pangu_anim_refresh)
                drawable = it.drawable as AnimationDrawable?

                drawable?.let { drawable ->
                    for (i in 0 until drawable.numberOfFrames) {
                        // For example, 10 frames of 50 ms give 500 ms. Both totalDuration and
                        // drawable are set only here, when the layout is first built, so
                        // onStartRefresh relies on getView having run first.
                        totalDuration += drawable.getDuration(i)
                    }
                }
            }

            setPadding(0, 16.dp2px(context), 0, 16.dp2px(context))
        }
    }


    private var totalDuration = 0L

    private var animationCompleted = false

    private var animationCallback: (() -> Unit)? = null


    override fun getView(): View = layout

    override fun execWhenAnimationCompleted(callback: () -> Unit) {
        if (animationCompleted) {
            callback()
            resetAnimation()
            // Clearing the flag makes any later call wait instead of running at once.
            animationCompleted = false
        } else {
            animationCallback = callback
        }
    }

    override fun onStartRefresh() {
        // Drops a callback left from an earlier refresh so it cannot run at the end of this one.
        animationCallback = null

        animationCompleted = false

        postDelayed({
            animationCallback?.let { cb ->
                cb()
                resetAnimation()
            }
            animationCallback = null
            // The pass is marked done, so a callback that arrives afterwards runs immediately;
            // without a callback, the reset happens in that later call instead.
            animationCompleted = true
        }, totalDuration)

        drawable?.start()
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    private fun resetAnimation() {
        drawable?.run {
            stop()
            // Returning to the first frame makes the next start play the whole sequence.
            selectDrawable(0)
        }
    }
}
