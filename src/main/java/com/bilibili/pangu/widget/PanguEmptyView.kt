/*
 * Shows an empty-state placeholder that starts GONE and stays uninflated until show() is first
 * called, either by the caller or from init when the autoShow attribute is set. init reads the
 * layout attributes once into fields. inflateContent() then inflates R.layout.layout_empty,
 * optionally inside a NestedScrollView, applies the margins and the legacy position mode, and sets
 * the tip text. The contentInflated flag means the layout is inflated at most once per instance,
 * so later show() and hide() calls only change visibility.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.widget.PanguTextView

class PanguEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Values of the emptyPosition attribute. Only POSITION_UP and POSITION_TOP change the inflated
     * layout; any other value, POSITION_CENTER included, leaves the content frame as the layout
     * file defines it.
     */
    private companion object {
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_CENTER = 0
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_UP = 1
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_TOP = 2
    }

    private val emptyTip: String
    private var autoShow: Boolean
    private val scrollable: Boolean
    private val topMargin: Int
    private val bottomMargin: Int
    private val position: Int
    /**
     * Set at the end of inflateContent() and checked by show(), so the layout is inflated only on
     * the first show().
     */
    private var contentInflated = false

    init {
        // The view starts hidden and with drawing off while it has no content; inflateContent()
        // turns drawing back on.
        visibility = GONE
        setWillNotDraw(true)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.PanguEmptyView)
            // A missing emptyTip attribute falls back to the shared default string resource.
            emptyTip = ta.getString(R.styleable.PanguEmptyView_emptyTip)
                    ?: context.getString(R.string.pangu_empty_tip)
            autoShow = ta.getBoolean(R.styleable.PanguEmptyView_emptyAutoShow, false)
            scrollable = ta.getBoolean(R.styleable.PanguEmptyView_emptyCanScroll, false)
            topMargin = ta.getDimensionPixelSize(R.styleable.PanguEmptyView_emptyMarginTop, 0)
            bottomMargin = ta.getDimensionPixelSize(R.styleable.PanguEmptyView_emptyMarginBottom, 0)
            position = ta.getInt(R.styleable.PanguEmptyView_emptyPosition, POSITION_CENTER)
            // Recycled only after every attribute has been read, because the TypedArray must not
            // be used after recycle().
            ta.recycle()
        } else {
            emptyTip = context.getString(R.string.pangu_empty_tip)
            autoShow = false
            scrollable = false
            topMargin = 0
            bottomMargin = 0
            position = POSITION_CENTER
        }
        // Runs after every field is assigned, because show() reads them through inflateContent().
        if (autoShow) {
            show()
        }
    }

    private fun inflateContent() {
        if (scrollable) {
            val nested = NestedScrollView(context).apply {
                overScrollMode = OVER_SCROLL_NEVER
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                isFillViewport = true
            }
            // Attaching to the scroll view makes it the parent that creates the content's layout
            // params. With isFillViewport set, the content still fills the height when it is
            // shorter than the view.
            LayoutInflater.from(context).inflate(R.layout.layout_empty, nested, true)
            val contentView = nested.getChildAt(0)
            // Margins are applied only when the inflated root's params support margins; otherwise
            // the margin attributes have no effect.
            val layoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.run {
                layoutParams.topMargin = this@PanguEmptyView.topMargin
                layoutParams.bottomMargin = this@PanguEmptyView.bottomMargin
            }
            addView(nested, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true)
            val contentView = getChildAt(0)
            val layoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.run {
                layoutParams.topMargin = this@PanguEmptyView.topMargin
                layoutParams.bottomMargin = this@PanguEmptyView.bottomMargin
            }
        }
        setWillNotDraw(false)
        // POSITION_UP sets height 0, which is match-constraint in ConstraintLayout, with a percent
        // of 0.9, so the frame takes 90% of its parent's height. POSITION_TOP makes the frame wrap
        // its content instead. Both apply only when the frame's params are ConstraintLayout
        // params.
        if (position == POSITION_UP) {
            val contentFrame = findViewById<View>(R.id.layout_empty_content)
            val layoutParams = contentFrame.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.run {
                layoutParams.height = 0
                layoutParams.matchConstraintPercentHeight = 0.9F
                contentFrame.requestLayout()
            }
        } else if (position == POSITION_TOP) {
            val contentFrame = findViewById<View>(R.id.layout_empty_content)
            val layoutParams = contentFrame.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.run {
                layoutParams.height = LayoutParams.WRAP_CONTENT
                contentFrame.requestLayout()
            }
        }

        findViewById<PanguTextView>(R.id.tv_empty_tip).text = emptyTip

        contentInflated = true
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Repeated calls only set visibility; the first call also builds the content.
     */
    fun show() {
        if (!contentInflated) {
            inflateContent()
        }
        visibility = VISIBLE
    }

}
