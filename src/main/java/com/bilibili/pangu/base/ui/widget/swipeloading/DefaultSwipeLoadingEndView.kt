/*
 * Supplies the footer shown when nothing more loads: a centred 12sp grey text inside a padded
 * FrameLayout. The layout is built lazily on the first getView call. Before that, setEndText only
 * stores the string, and the builder then uses it instead of the default string resource. After
 * that, setEndText also updates the text view directly. onShow and onHide do nothing.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px

class DefaultSwipeLoadingEndView(
        private val context: Context
) : SwipeLoadingAssistView() {


    /**
     * Set only when layout is first built; text given to setEndText before then is kept in endText.
     */
    private var textView: PanguTextView? = null

    private var endText: String? = null

    private val layout: FrameLayout by lazy {
        FrameLayout(context).apply {
            textView = PanguTextView(context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.CR_B3B3B3))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // A stored endText takes priority over the default string resource.
                text = endText ?: context.getString(R.string.swipe_loading_end)
            }.also {
                addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                })
            }

            setPadding(0, 10.dp2px(context), 0, 16.dp2px(context))
        }
    }


    override fun getView(): View = layout

    fun setEndText(string: String) {
        endText = string
        // The text view is null until the layout is built, so this line has no effect before then
        // and endText carries the value.
        textView?.text = string
    }

    override fun onShow() {

    }


    override fun onHide() {

    }
}
