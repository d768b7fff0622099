/*
 * Each row is a PanguTextView tagged with its option key. select walks all rows and marks and
 * colours the one whose tag equals the key. setOrderOptions rebuilds the rows and reapplies the
 * remembered key, so a key chosen before the options arrive is highlighted once they do.
 */
package com.bilibili.pangu.series.page.asset.query

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.SeriesData

/**
 * Single-choice sort list: one row per order option, the selected one highlighted. Only a tap
 * reports the chosen key; [select] just marks a row.
 */
class SeriesOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: ((String) -> Unit)? = null
    private var selectedKey: String? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    fun setOrderOptions(options: List<SeriesData.OrderOption>?) {
        removeAllViews()
        // A null list leaves the view with no rows.
        options?.forEach { option ->
            addView(PanguTextView(context).apply {
                text = option.name
                tag = option.key
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp2px(16, context), 0, dp2px(16, context), 0)
                minHeight = dp2px(44, context)
                setOnClickListener {
                    // A row without a key renders but ignores taps.
                    val key = option.key ?: return@setOnClickListener
                    select(key)
                    listener?.invoke(key)
                }
            })
        }
        // Reapplies the key remembered from earlier select calls to the new rows.
        select(selectedKey)
    }

    fun select(key: String?) {
        selectedKey = key
        for (i in 0 until childCount) {
            val row = getChildAt(i) as PanguTextView
            // == here is equals. A null key selects rows whose option key is null, and a key that
            // matches no row leaves every row unselected.
            row.isSelected = row.tag == key
            row.setTextColor(if (row.isSelected) Color.parseColor("#7B61FF") else Color.parseColor("#333333"))
        }
    }

    fun setOnItemSelectListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }
}
