/*
 * A FrameLayout builds its own white label and a 24dp spinner, both centred on top of each other;
 * showProgress and hideProgress swap which one is seen.
 */
package com.bilibili.pangu.login

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Submit button of the sign-in and phone screens: a centred text (android:text in the layout, or
 * [setText]) that gives way to a spinner while a request runs.
 */
class LoginButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 16f
    }
    private val progressBar = ProgressBar(context).apply { visibility = GONE }

    init {
        // Reads android:text from the layout's attributes before the label is added; recycle hands
        // the TypedArray back.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            textView.text = getText(0)
            recycle()
        }
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(progressBar, LayoutParams(size, size, Gravity.CENTER))
        // The frame itself takes the clicks, since a plain TextView child is not clickable.
        isClickable = true
    }

    fun setText(@StringRes resId: Int) = textView.setText(resId)

    fun showProgress() {
        // INVISIBLE keeps the label's space, so a wrap-content button does not shrink while the
        // spinner shows.
        textView.visibility = INVISIBLE
        progressBar.visibility = VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = GONE
        textView.visibility = VISIBLE
    }
}
