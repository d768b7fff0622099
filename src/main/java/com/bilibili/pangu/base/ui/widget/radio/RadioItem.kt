/*
 * A clickable layout that holds one selected flag, read from the selected XML attribute, and
 * copies it onto isSelected of itself and every descendant view. A click or select(true) goes
 * through updateSelection, which then notifies the listener stored in innerOnSelectedListener;
 * select(false) only changes the look. The initial value is applied in a post after construction,
 * so a RadioGroup that has bound its listener by then is told about an item declared selected in
 * XML.
 */
package com.bilibili.pangu.base.ui.widget.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bilibili.pangu.base.R

class RadioItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    private var onSelectedListener: ((RadioItem) -> Unit)? = null
    private var selected = false

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.RadioItem)
            selected = a.getBoolean(R.styleable.RadioItem_selected, false)
            a.recycle()
        }

        isClickable = true

        // 延后应用初始选中状态, 以便子 View 和监听已就绪
        post {
            // This runs even when the value is false, so the children start with isSelected
            // matching the flag.
            updateSelection(selected)
        }
    }


    internal var innerOnSelectedListener: ((RadioItem) -> Unit)?
        get() = onSelectedListener
        set(value) {
            onSelectedListener = value
        }


    private fun updateSelection(selected: Boolean) {
        this.selected = selected
        applySelectedState(this, selected)

        if (selected) {
            onSelectedListener?.invoke(this)
        }
    }

    private fun applySelectedState(view: View, selected: Boolean) {
        view.isSelected = selected

        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                applySelectedState(view.getChildAt(it), selected)
            }
        }
    }

    // 如果新增了 child, 则更改 child status = SELECTED/UNSELECTED
    override fun onViewAdded(child: View?) {
        // A child added later takes the item's current state, so it matches its siblings.
        applySelectedState(child!!, selected)
    }

    // 点击时, 改为 SELECTED
    override fun performClick(): Boolean {
        select(true)
        return super.performClick()
    }

    fun select(selected: Boolean) {
        // An unchanged state returns early, so clicking an already selected item does not notify
        // again.
        if (this.selected != selected) {
            updateSelection(selected)
        }
    }
}
