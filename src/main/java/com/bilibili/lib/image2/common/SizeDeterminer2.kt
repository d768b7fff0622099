/*
 * Finds the drawable size of a view (its dimension minus padding) and hands it once to a callback,
 * waiting for layout when the size is not known yet. getSize answers at once when both dimensions
 * already pass isValidDimens. Otherwise it stores the callback and registers a pre-draw listener,
 * or first an attach listener that adds the pre-draw listener once the view is attached. Each
 * pre-draw pass calls checkCurrentDimens, which reports a valid size and then tears everything
 * down through clearCallbacksAndListener. The listeners hold a nullable back reference that
 * clear() drops, so a listener left on an observer does nothing more.
 */
package com.bilibili.lib.image2.common

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog
import kotlin.math.max

internal class SizeDeterminer2(
    private val view: View,
    private val skipMeasureCheck: Boolean = false,
    private val identityId: String
) {
    /**
     * Non-null only while a pre-draw listener is registered; addLayoutListener relies on this to
     * avoid registering twice.
     */
    private var layoutListener: SizeDeterminerLayoutListener? = null
    /**
     * Set only when getSize found the view detached; it stays registered across detach and
     * re-attach until clearCallbacksAndListener removes it.
     */
    private var attachStateListener: SizeDeterminerAttachStateListener? = null
    /**
     * The pending callback; null means nothing is waiting, which makes checkCurrentDimens return
     * early and lets the next getSize register anew.
     */
    private var sizeReadyCallback: SizeReadyCallback2? = null

    private var layoutRequestedCheck = false
    private var viewId = Util.obtainViewId(view)

    private fun addLayoutListener() {
        if (this.layoutListener == null) {
            this.layoutListener = SizeDeterminerLayoutListener(this, viewId, identityId)
            this.view.viewTreeObserver.addOnPreDrawListener(this.layoutListener)
        }
    }

    /**
     * Resolves one axis in order: a positive layout-params value minus padding, then the measured
     * size minus padding, then the screen's longer side for WRAP_CONTENT when no layout is
     * pending, else PENDING_SIZE. For example, a layout width of 300 with 20 padding gives 280;
     * MATCH_PARENT (-1) with a measured width of 1080 and 40 padding gives -41 first, then 1040.
     */
    private fun computeDimension(viewSize: Int, padding: Int, layoutPadding: Int): Int {
        val layoutParamSize = layoutPadding - padding
        if (layoutParamSize > 0) {
            return layoutParamSize
        }

        if (layoutRequestedCheck && view.isLayoutRequested) {
            // If the view is in a layout request, getWidth/getHeight will return the old size.
            return 0
        }

        val viewSize = viewSize - padding
        if (viewSize > 0) {
            return viewSize
        }

        // Reached only when both earlier values are zero or negative, e.g. before the first
        // layout; WRAP_CONTENT then falls back to the cached screen length instead of staying
        // pending.
        if (!view.isLayoutRequested && layoutPadding == ViewGroup.LayoutParams.WRAP_CONTENT) {
            ImageLog.d(
                TAG,
                "{$identityId} treats LayoutParams.WRAP_CONTENT as a request for an image the size of" +
                    " this device's screen dimensions. If you want to load the original image and are ok" +
                    " with the corresponding memory cost and OOMs (depending on the input size), use" +
                    " .override(Target.SIZE_ORIGINAL). Otherwise, use LayoutParams.MATCH_PARENT, set" +
                    " layout_width and layout_height to fixed dimension, or use .override() with fixed" +
                    " dimensions." + "($viewId)"
            )
            return getMaxDisplayLength(view.context)
        }
        // 0 fails isValidDimen, so callers keep listening.
        return PENDING_SIZE
    }

    private fun computeHeight(): Int {
        val verticalPadding = view.paddingTop + view.paddingBottom
        val layoutParams = view.layoutParams
        // Missing layout params count as 0, which skips the layout-params branch in
        // computeDimension.
        val layoutParamSize = layoutParams?.height ?: 0

        return computeDimension(view.height, verticalPadding, layoutParamSize)
    }

    private fun computeWidth(): Int {
        val horizontalPadding = view.paddingLeft + view.paddingRight
        val layoutParams = view.layoutParams
        val layoutParamSize = layoutParams?.width ?: 0

        return computeDimension(view.width, horizontalPadding, layoutParamSize)
    }

    /**
     * It is incorrect to obtain dimension when view has been gone. see more, [checkCurrentDimens]
     */
    private fun checkEffective(needPrint: Boolean): Boolean {
        // A GONE view is rejected before its size is looked at.
        if (view.visibility == View.GONE) {
            if (needPrint) {
                ImageLog.d(
                    TAG,
                    "{$identityId} monitor ineffective for visibility=GONE:(view:$viewId)"
                )
            }
            return false
        }

        val width = computeWidth()
        val height = computeHeight()

        if (!isValidDimens(width, height)) {
            if (needPrint) {
                ImageLog.d(
                    TAG,
                    "{$identityId} monitor ineffective for width=$width,height=$height:(view:$viewId)"
                )
            }
            return false
        }

        // needPrint is true only on the first pre-draw pass, so this line logs on later passes
        // that find valid dimensions.
        if (!needPrint) {
            ImageLog.d(
                TAG,
                "{$identityId} monitor recovery effective:(view:$viewId)"
            )
        }
        return true
    }

    /**
     * Callers should remove pre-draw listeners in their pre-draw callbacks
     * to avoid triggering layout again.
     */
    fun checkCurrentDimens() {
        if (sizeReadyCallback == null) {
            // A clear has occurred, and we've already called our callbacks.
            return
        }
        // With the view-id check on, a missing tracker entry for this view and identityId ends the
        // wait: the callback gets 0x0 and every listener is removed.
        if (BiliImageLoader.isEnableCheckViewIdBySizeDeterminer()) {
            if (!RequestTracker.containsMeasureRequest(viewId, identityId)) {
                // maybe the view was used to display other images.
                notifySizeReady(
                    PENDING_SIZE,
                    PENDING_SIZE
                )
                clearCallbacksAndListener()
                return
            }
        }
        val currentWidth: Int = computeWidth()
        val currentHeight: Int = computeHeight()

        if (!isValidDimens(currentWidth, currentHeight)) {
            // here we will keep listening
            return
        }

        // The callback runs before the teardown, while sizeReadyCallback is still set.
        notifySizeReady(currentWidth, currentHeight)

        clearCallbacksAndListener()
    }

    /**
     * Remove the layout and attach state listeners and clear the callback.
     */
    fun clearCallbacksAndListener() {
        // Nulling sizeReadyCallback at the end makes any pre-draw pass still delivered return
        // early in checkCurrentDimens.
        removeLayoutListener()

        view.removeOnAttachStateChangeListener(attachStateListener)
        attachStateListener?.clear()
        attachStateListener = null
        sizeReadyCallback = null
        ImageLog.d(
            TAG,
            "{$identityId} clearCallbacksAndListener:(view:$viewId)"
        )
    }

    /**
     * Callers should call [.clearCallbacksAndListener] when the target is cleared.
     */
    fun getSize(cb: SizeReadyCallback2) {
        // With skipMeasureCheck the current size is ignored and the callback always waits for a
        // pre-draw pass.
        if (!skipMeasureCheck) {
            val currentWidth: Int = computeWidth()
            val currentHeight: Int = computeHeight()
            if (isValidDimens(currentWidth, currentHeight)) {
                ImageLog.d(
                    TAG,
                    "{$identityId} no measure size ready:(view:$viewId)"
                )
                // Synchronous answer: no listener or callback is stored on this path.
                cb.onSizeReady(currentWidth, currentHeight)
                return
            }
        }

        // A second getSize while one is pending is ignored; only the first callback is notified.
        if (sizeReadyCallback == null) {
            sizeReadyCallback = cb
            val isAttached = ViewCompat.isAttachedToWindow(this.view)
            // A detached view does not draw, so the pre-draw listener is added from
            // onViewAttachedToWindow instead.
            if (!isAttached) {
                this.attachStateListener = SizeDeterminerAttachStateListener(this, viewId, identityId)
                view.addOnAttachStateChangeListener(attachStateListener)
            } else {
                addLayoutListener()
            }
            ImageLog.d(
                TAG,
                "{$identityId} getSize:(view:$viewId is Attached ${
                if (isAttached) "true"
                else "false"
                })"
            )
        }
    }

    private fun isValidDimens(width: Int, height: Int): Boolean =
        isValidDimen(width) && isValidDimen(height)

    /**
     * 0 (PENDING_SIZE) and negative values are invalid; Int.MIN_VALUE is the one non-positive
     * value accepted.
     */
    private fun isValidDimen(dimen: Int): Boolean =
        dimen > 0 || dimen == Int.MIN_VALUE

    private fun notifySizeReady(currentWidth: Int, currentHeight: Int) {
        this.sizeReadyCallback?.onSizeReady(currentWidth, currentHeight)
    }

    private fun removeLayoutListener() {
        val observer: ViewTreeObserver = view.viewTreeObserver
        // ViewTreeObserver throws when used after it is no longer alive, so removal is skipped
        // then; the listener's clear() still makes it do nothing.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this.layoutListener)
        }
        this.layoutListener?.clear()
        this.layoutListener = null
    }

    /**
     * Re-checks the view dimensions before each draw.
     */
    private class SizeDeterminerLayoutListener(
        var sizeDeterminer: SizeDeterminer2?,
        val tag: Int,
        val identityId: String
    ) :
        ViewTreeObserver.OnPreDrawListener {
        /**
         * Counts the pre-draw passes; ineffective dimensions are only logged on the first pass.
         */
        private var checkCount = EFFECTIVE_CHECK_INIT

        fun clear() {
            sizeDeterminer = null
        }

        override fun onPreDraw(): Boolean {
            // checkEffective logs only when shouldCheck allows it, i.e. on the first pass; a
            // cleared determiner gives null, handled as not effective.
            val effectiveCheck = this.sizeDeterminer?.checkEffective(shouldCheck(checkCount))
            if (effectiveCheck != true) {
                // The count goes 1, 2, 3 and then stays at 3, so the log flag is false from the
                // second ineffective pass on.
                checkCount = nextCheckCount(checkCount)
            } else {
                val attached =
                    this.sizeDeterminer?.view?.let { ViewCompat.isAttachedToWindow(it) }
                val isAttached =
                    when (attached) {
                        true -> "attached"
                        false -> "detached"
                        else -> "cleared"
                    }
                ImageLog.d(
                    TAG,
                    "{$identityId} onGlobalLayoutListener called preDraw:(view:$tag is $isAttached)"
                )
            }
            // Runs on every pass whatever checkEffective said; checkCurrentDimens decides whether
            // to report and unregister.
            sizeDeterminer?.checkCurrentDimens()
            // Returning true lets the current draw go ahead.
            return true
        }
    }

    private class SizeDeterminerAttachStateListener(
        var sizeDeterminer: SizeDeterminer2?,
        val tag: Int,
        val identityId: String
    ) : View.OnAttachStateChangeListener {

        fun clear() {
            sizeDeterminer = null
        }

        override fun onViewAttachedToWindow(view: View) {
            ImageLog.d(
                TAG,
                "{$identityId} OnAttachStateChangeListener is attached:(view:$tag)"
            )
            // Runs on each attach; addLayoutListener ignores the call if a pre-draw listener is
            // already registered.
            sizeDeterminer?.addLayoutListener()
        }

        override fun onViewDetachedFromWindow(view: View) {
            ImageLog.d(
                TAG,
                "{$identityId} OnAttachStateChangeListener is detached:(view:$tag)"
            )
            // Only the pre-draw listener is removed; the attach listener stays so a later attach
            // resumes waiting.
            sizeDeterminer?.removeLayoutListener()
        }

    }

    companion object {

        private const val TAG = "ImageRequestSizeDeterminer"
        private const val PENDING_SIZE = 0
        private const val EFFECTIVE_CHECK_INIT = 1
        private const val EFFECTIVE_CHECK_THRESHOLD = 2

        /**
         * Shared by every instance and computed once, from the default display, on the first
         * WRAP_CONTENT fallback.
         */
        private var maxDisplayLength: Int? = null

        private fun getMaxDisplayLength(context: Context): Int {
            if (maxDisplayLength == null) {
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val display = Util.checkNotNull(windowManager).defaultDisplay
                val point = Point()
                display.getSize(point)
                // For example, a 1080x2340 display gives 2340.
                maxDisplayLength = max(point.x, point.y)
            }
            return maxDisplayLength!!
        }

        /**
         * Increments while checkCount is at most EFFECTIVE_CHECK_THRESHOLD (2), so the count caps
         * at 3.
         */
        private fun nextCheckCount(checkCount: Int): Int {
            return if (checkCount <= EFFECTIVE_CHECK_THRESHOLD) {
                checkCount + 1
            } else {
                checkCount
            }
        }

        /**
         * True only for the initial count of 1.
         */
        private fun shouldCheck(checkCount: Int): Boolean {
            return checkCount < EFFECTIVE_CHECK_THRESHOLD
        }
    }
}
