/*
 * Extensions that style only the text a block appends: each notes the builder's length, runs the
 * block on the same builder, then spans from that start to the new length and returns the builder
 * for chaining.
 */
package com.bilibili.pangu.base.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View

inline fun SpannableStringBuilder.clickable(noinline updateDrawStateAction: ((TextPaint) -> Unit)? = null, crossinline clickAction:  (View) -> Unit, block: SpannableStringBuilder.() -> Unit) = apply {
    val span = object :ClickableSpan() {
        // Because super is not called, a null updateDrawStateAction leaves the paint as it is, so
        // the text gets no link color or underline.
        override fun updateDrawState(ds: TextPaint) {
            updateDrawStateAction?.invoke(ds)
        }

        override fun onClick(widget: View) {
            clickAction.invoke(widget)
        }
    }
    val start = length
    this.block()
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

inline fun SpannableStringBuilder.size(textSize: Int, dip: Boolean = false, block: SpannableStringBuilder.() -> Unit) = apply {
    val span = AbsoluteSizeSpan(textSize, dip)
    val start = length
    this.block()
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}
