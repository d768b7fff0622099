/*
 * A vertical card with a rounded white background whose header row shows or hides the content
 * child when tapped, with an optional 300 ms height animation. expand() is the single entry point.
 * It swaps the header icon, measures the child through getContentViewHeight, and starts one of two
 * ValueAnimators whose update listeners write the animated height into the child's layout params.
 * When an animator ends, the child's height goes back to originalContentHeight, captured in
 * onViewAdded, so the child again sizes itself as declared. The XML attributes are applied in a
 * posted expand call.
 */
package com.bilibili.pangu.detail.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.shape.ShapeBuilder
import com.bilibili.pangu.base.utils.dp2pxF

/**
 * 与 [android.widget.LinearLayout] 的区别为增加了收缩动画
 */
class FoldingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs) {

    /**
     * Grows the content height. At the end the fixed pixel height is replaced by the captured
     * original (for example WRAP_CONTENT), so later content changes can still resize the child.
     */
    private val expandAnimator = ValueAnimator().apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                contentView?.let {
                    it.layoutParams?.let { params ->
                        params.height = originalContentHeight
                        it.requestLayout()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        addUpdateListener {
            contentView?.let { v ->
                v.layoutParams?.let { params ->
                    val animatedValue = it.animatedValue as Int
                    params.height = animatedValue
                    v.requestLayout()
                }
            }
        }
        duration = 300L
    }

    /**
     * Shrinks the content height to 0. At the end the height is restored and the child is hidden
     * with GONE, so the next expand measures it from its declared height rather than from 0.
     */
    private val foldAnimator = ValueAnimator().apply {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                contentView?.let {
                    it.layoutParams?.let { params ->
                        params.height = originalContentHeight
                        it.visibility = View.GONE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        addUpdateListener {
            contentView?.let { v ->
                v.layoutParams?.let { params ->
                    val animatedValue = it.animatedValue as Int
                    params.height = animatedValue
                    v.requestLayout()
                }
            }
        }
        duration = 300L
    }

    private lateinit var topContainer: View
    private lateinit var tvName: TextView
    private lateinit var ivExpandOrCollapse: ImageView

    private var contentView: View? = null

    /**
     * Holds the state last requested through expand(); the header click toggles it.
     */
    private var expanded: Boolean = false

    /**
     * Declared layout height of the content child, read when the child is added. It stays
     * WRAP_CONTENT if the child has no layout params.
     */
    private var originalContentHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    init {
        background = ShapeBuilder()
            .corners(16.dp2pxF(context))
            .solid(ContextCompat.getColor(context, R.color.CR_FFFFFF))
            .build()

        // Inflation must come before init(), because initViews looks up the header views with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_folding_view, this, true)
        orientation = VERTICAL
        init(attrs)
    }

    private fun initViews() {
        topContainer = findViewById(R.id.container_top)
        tvName = findViewById(R.id.tv_name)
        ivExpandOrCollapse = findViewById(R.id.iv_expand_or_collapse)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            with(context.obtainStyledAttributes(attrs, R.styleable.FoldingView)) {
                // Index 1 holds the title text and index 0 holds the initial expanded flag, which
                // defaults to false.
                val text = getString(1)
                val expand = getBoolean(0, false)
                recycle()
                tvName.text = text
                // Posted so it runs after the children written inside this view in XML have been
                // added, which happens after the constructor. Without attrs, no initial expand
                // call is made.
                post {
                    expand(expand, false)
                }
            }
        }
    }

    /**
     * Measures the content's natural height. It first resets the layout height to the original
     * value, then measures with the width inside the padding as an upper bound and no height
     * limit. For example, a width of 360 with 16 px padding on each side gives an at-most width of
     * 328.
     */
    private fun getContentViewHeight(): Int {
        if (contentView == null) {
            return 0
        }
        return contentView?.let {
            it.layoutParams?.height = originalContentHeight
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                width - paddingLeft - paddingRight, MeasureSpec.AT_MOST
            )
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            it.measure(widthMeasureSpec, heightMeasureSpec)
            it.measuredHeight
        } ?: 0
    }

    @DrawableRes
    private fun getIconRes(show: Boolean) = if (show) {
        R.drawable.pangu_ic_unfold
    } else {
        R.drawable.pangu_ic_fold
    }

    private fun initEvent() {
        topContainer.setOnClickListener {
            expand(!expanded, true)
        }
    }

    private fun init(attrs: AttributeSet?) {
        initViews()
        initAttrs(attrs)
        initEvent()
    }

    override fun addView(child: View) {
        // Throws only when more than one child is already present, so a call made with zero or one
        // existing child passes.
        if (childCount > 1) throw IllegalStateException("FoldingView can host only one direct child")
        super.addView(child)
    }

    override fun addView(child: View, index: Int) {
        if (childCount > 1) throw IllegalStateException("FoldingView can host only one direct child")
        super.addView(child, index)
    }

    public override fun addView(child: View, width: Int, height: Int) {
        if (childCount > 1) throw IllegalStateException("FoldingView can host only one direct child")
        super.addView(child, width, height)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        if (childCount > 1) throw IllegalStateException("FoldingView can host only one direct child")
        super.addView(child, params)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (childCount > 1) throw IllegalStateException("FoldingView can host only one direct child")
        super.addView(child, index, params)
    }

    fun expand(expand: Boolean, animated: Boolean = false) {
        // Calls made while either animation runs are dropped, leaving the icon and expanded
        // unchanged. Two taps within 300 ms therefore toggle only once.
        if (expandAnimator.isRunning || foldAnimator.isRunning) {
            return
        }

        ivExpandOrCollapse.setImageResource(getIconRes(expand))

        contentView?.let {
            if (animated) {
                // Made visible first, so a folded (GONE) child can be measured and drawn while its
                // height changes.
                it.visibility = View.VISIBLE
                val contentViewHeight = getContentViewHeight()
                if (expand) {
                    expandAnimator.setIntValues(0, contentViewHeight)
                    expandAnimator.start()
                } else {
                    foldAnimator.setIntValues(contentViewHeight, 0)
                    foldAnimator.start()
                }
            } else {
                // Without animation only the visibility changes; the layout height is left as it
                // is.
                it.visibility = if (expand) View.VISIBLE else View.GONE
            }
        }

        expanded = expand
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Every added child replaces contentView, so the last one added is the one that folds.
        // This includes views attached by the inflater in the constructor.
        contentView = child
        child?.layoutParams?.height?.let {
            originalContentHeight = it
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Clears the reference only if the removed view is the current content; removing any other
        // child keeps it.
        if (contentView == child) {
            contentView = null
        }
    }
}
