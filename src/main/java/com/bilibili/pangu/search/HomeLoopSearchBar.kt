/*
 * A home search bar that cycles through the given hint strings. The shown hint slides up and out
 * while a second text view brings the next one up from below, and then the bar waits three
 * seconds. The cycle is a chain: scheduleNextHint posts loopRunnable, showNextHint picks the text
 * and starts animatorSet, and the set's end listener schedules again. Animators are rebuilt
 * whenever layout changes, and the loop stops on detach, when the bar is hidden, or when the hints
 * are cleared.
 */
package com.bilibili.pangu.search

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToScanQRCode
import com.bilibili.pangu.base.router.routeToSearch
import com.bilibili.pangu.base.ui.widget.PanguTextView

class HomeLoopSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val LOOP_INTERVAL_MS = 3000L
    }

    private lateinit var tvSearchHint: PanguTextView
    private lateinit var tvSearchHintInvisible: PanguTextView
    private lateinit var layoutScan: View

    /**
     * Null or empty means no cycling, and the default hint string is shown instead.
     */
    private var hints: List<String>? = null

    /**
     * The next position in hints. When it reaches the list size, the default hint is shown once
     * and the index wraps to 0.
     */
    private var hintIndex: Int = 0

    private lateinit var midToTopAnimator: Animator
    private lateinit var bottomToMidAnimator: Animator
    private var animatorSet: AnimatorSet? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The text for the swap in progress. The incoming view gets it when the set starts, and the
     * main view gets it when the set ends or is cancelled.
     */
    private var currentHint = ""

    private val loopRunnable = Runnable { showNextHint() }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_loop_search_bar, this, true)
        bindViews()
        initListeners()
    }

    private fun bindViews() {
        tvSearchHint = findViewById(R.id.tv_search_hint)
        tvSearchHintInvisible = findViewById(R.id.tv_search_hint_invisible)
        layoutScan = findViewById(R.id.layout_scan)
    }

    /**
     * Distances come from measured positions. With a bar 40 px high and a hint spanning top 10 to
     * bottom 30, the hint rises by 30 and the copy starts 30 px below its resting place.
     */
    private fun initAnimators() {
        val midToTopDistance = tvSearchHint.bottom - 0f
        val bottomToMidDistance = height - tvSearchHint.top

        midToTopAnimator = ObjectAnimator.ofFloat(tvSearchHint, "translationY", 0f, -midToTopDistance.toFloat()).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Returns the main hint to its resting place so it can take the new text that
                    // the set's end listener assigns.
                    tvSearchHint.translationY = 0f
                }
            })
        }

        bottomToMidAnimator = ObjectAnimator.ofFloat(tvSearchHintInvisible, "translationY", bottomToMidDistance.toFloat(), 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The copy is visible only during the swap and is hidden again at the end.
                    tvSearchHintInvisible.translationY = bottomToMidDistance.toFloat()
                    tvSearchHintInvisible.visibility = VISIBLE
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    tvSearchHintInvisible.translationY = 0f
                    tvSearchHintInvisible.visibility = INVISIBLE
                }
            })
        }

        animatorSet = AnimatorSet().apply {
            playTogether(midToTopAnimator, bottomToMidAnimator)
            setDuration(500L)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    tvSearchHintInvisible.text = currentHint
                }
                override fun onAnimationCancel(animation: Animator) {
                    tvSearchHint.translationY = 0f
                    tvSearchHintInvisible.translationY = 0f
                    tvSearchHintInvisible.visibility = INVISIBLE
                    tvSearchHint.text = currentHint
                }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    tvSearchHint.text = currentHint
                    scheduleNextHint()
                }
            })
        }

        // If setHints ran before the first layout, its post found animatorSet null and the chain
        // stopped, so the loop is started again here.
        if (!hints.isNullOrEmpty()) scheduleNextHint()
    }

    private fun initListeners() {
        setOnClickListener { routeToSearch(context) }
        layoutScan.setOnClickListener { routeToScanQRCode(context) }
    }

    private fun showNextHint() {
        // A running swap or a missing animator ends the chain, and only another schedule call
        // resumes it.
        if (animatorSet == null || animatorSet!!.isRunning) return
        val list = hints ?: return
        // With hints [a, b], the order is a, b, default, a, b, because index 2 is not below size 2
        // and is reset.
        currentHint = if (hintIndex < list.size) {
            list[hintIndex++]
        } else {
            hintIndex = 0
            context.getString(R.string.pangu_search_hint)
        }
        animatorSet!!.start()
    }

    private fun scheduleNextHint() {
        // Removing the pending post first keeps at most one in the queue, so repeated calls do not
        // shorten the interval.
        handler.removeCallbacks(loopRunnable)
        // Hints that arrive while the bar is out of a window wait until it is attached again.
        if (!isAttachedToWindow) return
        handler.postDelayed(loopRunnable, LOOP_INTERVAL_MS)
    }

    private fun stopLoop() {
        // Cancelling a started set also fires its end listener, which schedules again. Removing
        // callbacks afterwards clears that post.
        animatorSet?.cancel()
        handler.removeCallbacks(loopRunnable)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rebuilds only when size or position changed, since both distances depend on them.
        if (changed) initAnimators()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoop()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be an ancestor, so hiding a parent also stops the loop.
        if (visibility == VISIBLE) scheduleNextHint() else stopLoop()
    }

    /**
     * A null or empty list shows the default hint at once. A non-empty list keeps hintIndex, so a
     * shorter new list may show the default hint first.
     */
    fun setHints(hints: List<String>?) {
        this.hints = hints
        if (hints.isNullOrEmpty()) {
            stopLoop()
            hintIndex = 0
            tvSearchHint.text = context.getString(R.string.pangu_search_hint)
        } else {
            scheduleNextHint()
        }
    }
}
