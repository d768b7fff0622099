/*
 * A CountDownTimer that writes to one attached TextView. attachTv keeps the view and the text it
 * shows at that moment, and onFinish puts that text back, so attach before starting the timer.
 */
package com.bilibili.pangu.login.utils

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

/**
 * Countdown for a "get code" button: while it runs the button shows the seconds left and is
 * disabled; when it ends the button gets its text back and is enabled again only if
 * [setShouldRecover] last said so.
 */
class TimeCounter(context: Context, millisInFuture: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {

    private var textView: TextView? = null
    private var originalText: CharSequence? = null
    private var shouldRecover = true

    fun attachTv(tv: TextView?) {
        textView = tv
        originalText = tv?.text
    }

    fun setShouldRecover(recover: Boolean) {
        shouldRecover = recover
    }

    override fun onTick(millisUntilFinished: Long) {
        textView?.apply {
            isEnabled = false
            // Rounds up to whole seconds: 59001 ms left shows 60s, and 59000 shows 59s.
            text = "${(millisUntilFinished + 999) / 1000}s"
        }
    }

    override fun onFinish() {
        textView?.apply {
            text = originalText
            isEnabled = shouldRecover
        }
    }
}
