/*
 * Shows a load-error placeholder with a reload button and builds it lazily. Attributes are read
 * once in init, the layout is inflated on the first show(), and later show() and hide() calls only
 * switch visibility. inflateContent() inflates R.layout.layout_load_error, optionally wrapped in a
 * NestedScrollView, applies the margins and the legacy position mode, picks a white or black error
 * icon, and connects the reload area to reloadCallback. Because the callback is read at click
 * time, setOnReloadClickListener() takes effect whether it is called before or after the content
 * exists.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bilibili.pangu.R

class PanguErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private companion object {
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_CENTER = 0
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_UP = 1
        @Deprecated("Use top and bottom margin to instead")
        const val POSITION_TOP = 2
    }

    private var contentInflated = false
    /**
     * When this is null, a reload click does nothing; it is replaced through
     * setOnReloadClickListener().
     */
    private var reloadCallback: (() -> Unit)? = null
    private var autoShow: Boolean
    private val scrollable: Boolean
    private val topMargin: Int
    private val bottomMargin: Int
    private val position: Int
    /**
     * True selects the white icon. It defaults to true both when the errorOnDark attribute is
     * missing and when no attributes are given.
     */
    private val whiteIcon: Boolean

    init {
        visibility = GONE
        // Drawing stays off while the view has no children and is turned back on once the content
        // is inflated.
        setWillNotDraw(true)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.PanguErrorView)
            autoShow = ta.getBoolean(R.styleable.PanguErrorView_errorAutoShow, false)
            scrollable = ta.getBoolean(R.styleable.PanguErrorView_errorCanScroll, false)
            topMargin = ta.getDimensionPixelSize(R.styleable.PanguErrorView_errorMarginTop, 0)
            bottomMargin = ta.getDimensionPixelSize(R.styleable.PanguErrorView_errorMarginBottom, 0)
            position = ta.getInt(R.styleable.PanguErrorView_errorPosition, POSITION_CENTER)
            whiteIcon = ta.getBoolean(R.styleable.PanguErrorView_errorOnDark, true)
            ta.recycle()
        } else {
            autoShow = false
            scrollable = false
            topMargin = 0
            bottomMargin = 0
            position = POSITION_CENTER
            whiteIcon = true
        }
        // Called last so that show() sees every field assigned.
        if (autoShow) {
            show()
        }
    }

    private fun inflateContent() {
        // When scrollable, the content sits inside a full-size NestedScrollView with overscroll
        // and scrollbars off, so it can scroll when this view is shorter than the layout.
        if (scrollable) {
            val nested = NestedScrollView(context).apply {
                overScrollMode = OVER_SCROLL_NEVER
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                isFillViewport = true
            }
            LayoutInflater.from(context).inflate(R.layout.layout_load_error, nested, true)
            val contentView = nested.getChildAt(0)
            val layoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.run {
                layoutParams.topMargin = this@PanguErrorView.topMargin
                layoutParams.bottomMargin = this@PanguErrorView.bottomMargin
            }
            addView(nested, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            // Without scrolling, the layout is attached directly to this FrameLayout, so
            // getChildAt(0) is the inflated root.
            LayoutInflater.from(context).inflate(R.layout.layout_load_error, this, true)
            val contentView = getChildAt(0)
            val layoutParams = contentView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.run {
                layoutParams.topMargin = this@PanguErrorView.topMargin
                layoutParams.bottomMargin = this@PanguErrorView.bottomMargin
            }
        }
        setWillNotDraw(false)
        // For POSITION_UP, height 0 with a percent of 0.9 gives the frame 90% of its
        // ConstraintLayout parent's height; for example, a 1000 px parent gives a 900 px frame.
        // For POSITION_TOP, the frame wraps its content.
        if (position == POSITION_UP) {
            val contentFrame = findViewById<View>(R.id.layout_error_content)
            val layoutParams = contentFrame.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.run {
                layoutParams.height = 0
                layoutParams.matchConstraintPercentHeight = 0.9F
                contentFrame.requestLayout()
            }
        } else if (position == POSITION_TOP) {
            val contentFrame = findViewById<View>(R.id.layout_error_content)
            val layoutParams = contentFrame.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.run {
                layoutParams.height = LayoutParams.WRAP_CONTENT
                contentFrame.requestLayout()
            }
        }

        findViewById<ImageView>(R.id.iv_error).setImageResource(if (whiteIcon) {
            R.drawable.pangu_ic_load_error_white
        } else {
            R.drawable.pangu_ic_load_error_black
        })
        // The listener reads reloadCallback on each click rather than capturing it, so a callback
        // set after inflation still takes effect.
        findViewById<View>(R.id.layout_reload).setOnClickListener {
            reloadCallback?.invoke()
        }

        contentInflated = true
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Passing null clears the callback.
     */
    fun setOnReloadClickListener(callback: (() -> Unit)?) {
        reloadCallback = callback
    }

    /**
     * Inflates only on the first call, then makes the view visible.
     */
    fun show() {
        if (!contentInflated) {
            inflateContent()
        }
        visibility = VISIBLE
    }

}
