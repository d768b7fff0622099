/*
 * Carries font settings from a TextView's XML attributes to BiliFontManager: loadFromAttribute
 * reads the size, auto-update and bold values into fields, then applyAttrs applies them once,
 * registering for mode changes only when the view already has a lifecycle owner.
 */
package com.bilibili.lib.fontmanager

import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.ViewTreeLifecycleOwner

class BiliFontHelper(private val textView: TextView) {

    private var fontSize: BiliFontSize? = null
    private var fontAutoUpdate: Boolean = false
    private var bold: Boolean = false
    /**
     * Set by the first applyAttrs call even when no size was read, so any later call does nothing;
     * loadFromAttribute must therefore run first.
     */
    private var applied = false

    fun applyAttrs() {
        if (applied) return
        fontSize?.let {
            BiliFontManager.setTextFont(
                textView,
                it,
                ViewTreeLifecycleOwner.get(textView)?.lifecycle,
                fontAutoUpdate,
                bold
            )
        }
        applied = true
    }

    fun loadFromAttribute(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = textView.context.obtainStyledAttributes(
            attrs,
            R.styleable.BiliFontStyleHelper,
            defStyleAttr,
            0
        )
        // A missing attribute becomes an empty string, and the other two flags are read only when
        // the transform yields a size.
        fontSize = FontTransformer.transferStyle(
            typedArray.getString(R.styleable.BiliFontStyleHelper_biliFontSize).orEmpty()
        )
        fontSize?.let {
            fontAutoUpdate = typedArray.getBoolean(R.styleable.BiliFontStyleHelper_fontAutoUpdate, false)
            bold = typedArray.getBoolean(R.styleable.BiliFontStyleHelper_biliFontBold, false)
        }
        typedArray.recycle()
    }

    companion object {
        private const val TAG = "BiliFontHelper"
    }

}
