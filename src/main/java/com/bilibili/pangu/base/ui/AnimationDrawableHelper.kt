/*
 * Wraps an AnimationDrawable's current callback so the end of a one-shot animation can be
 * observed. All three callback methods forward to that callback. Invalidation also checks whether
 * the last frame has just been shown, and if so posts onEnd.
 */
package com.bilibili.pangu.base.ui

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import com.bilibili.pangu.base.utils.postDelayed

/**
 * 添加动画结束的监听
 * */
fun AnimationDrawable.buildCallbackWithEndListener(onEnd: () -> Unit): Drawable.Callback {
    // The drawable's callback at the time of this call is captured, and every call forwards to it.
    val rawCallback = callback
    return object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            rawCallback?.invalidateDrawable(who)
            // onEnd is posted only when the drawable is on its last frame and is one-shot, running
            // and visible.
            if (getFrame(numberOfFrames - 1) == current && isOneShot && isRunning && isVisible) {
                // The invalidate arrives as the last frame appears, so onEnd waits for that
                // frame's duration. For example, a last frame of 120 ms fires onEnd 120 ms later.
                val delay = getDuration(numberOfFrames - 1)
                postDelayed({
                    onEnd.invoke()
                }, delay)
            }
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            rawCallback?.scheduleDrawable(who, what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            rawCallback?.unscheduleDrawable(who, what)
        }
    }
}
