/*
 * Wraps another ImageRequest and holds back its submit until the target view's size is known, then
 * passes the size on in a Bundle under "width" and "height". submit registers a measure entry in
 * RequestTracker for the view id and identityId, then either reports 0x0 at once when measuring is
 * skipped or lets a SizeDeterminer2 call onSizeReady. onSizeReady submits the wrapped request only
 * if this request is still active and its tracker entry is still present, consuming that entry;
 * otherwise it reports a detach through stateListener. onDetach tears down the determiner, the
 * options and the wrapped request in one pass.
 */
package com.bilibili.lib.image2.common

import android.os.Bundle
import android.util.Log
import android.view.View
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.tracker.ImageTracker
import com.bilibili.lib.image2.view.isNeedCompatWrapContent

/**
 * Obtains the [android.view.View] dimensions before submitting the wrapped [ImageRequest].
 */
class SizeMeasureImageRequest2(
    private val options: SizeMeasureRequestOptions2,
    private var request: ImageRequest?,
    private val identityId: String
) :
    ImageRequest(), SizeReadyCallback2 {

    private val viewId: Int = Util.obtainViewId(options.view)
    /**
     * Set when the wrapped request has detached or a late size callback was refused; then
     * dropMeasureRequestIfDestroyed leaves the tracker alone.
     */
    private var recycled: Boolean = false

    private var isActive = true // set to false once the request is detached

    private var sizeDeterminer: SizeDeterminer2? = null

    private fun dropMeasureRequestIfDestroyed() {
        // A detach after a successful onSizeReady finds no entry here, because onSizeReady already
        // removed it.
        if (!recycled && RequestTracker.containsMeasureRequest(viewId, identityId)) {
            ImageLog.e(
                tag,
                "{$identityId} request has been dropped because lifecycle is destroy " +
                    "(view:$viewId, isActive:$isActive)"
            )
            RequestTracker.removeMeasureRequest(viewId)
        }
    }

    private fun putSizeInBundle(width: Int, height: Int, bundle: Bundle) {
        var w = width
        var h = height
        if (options.skipMeasureCheck) {
            ImageLog.d(tag, "{$identityId} onSizeReady called (skipped)")
        } else {
            // When the wrap-content compat applies, the measured size is dropped and 0x0 is passed
            // on.
            if (checkUseOriginWithWrapContentCompat(options.view, true)) {
                w = PENDING_SIZE
                h = PENDING_SIZE
            }
            ImageLog.d(
                tag,
                "{$identityId} onSizeReady called " +
                    "(width:$w, height:$h)"
            )
        }
        bundle.putInt("width", w)
        bundle.putInt("height", h)
    }

    internal fun checkUseOriginWithWrapContentCompat(
        view: View?,
        shouldLog: Boolean = false
    ): Boolean {
        if (view == null ||
            !BiliImageLoader.isEnableWrapContentUrlCompat() ||
            !isNeedCompatWrapContent(view, shouldLog)
        ) {
            return false
        }
        // Throwing and catching at once builds a Throwable whose stack trace, which shows the
        // caller, is what gets reported.
        try {
            throw IllegalAccessException("manual exception")
        } catch (e: Throwable) {
            if (shouldLog) {
                ImageTracker.reportWrapContentUrlCompat(
                    identityId,
                    Log.getStackTraceString(e)
                )
            }

            if (shouldLog) {
                ImageLog.d(
                    tag,
                    "{$identityId} please don't use warp_content without aspect ratio !!!"
                )
            }
            // Returns true whenever all three guards above pass.
            return true
        }
    }

    override val tag: String
        get() = "SizeMeasureImageRequest"

    // ---------------------------------------- ImageRequest ----------------------------------

    override fun onAttach() = request?.onAttach() ?: Unit

    override fun onDetach() {
        // isActive goes false first, so a size callback arriving during or after teardown takes
        // the refused branch.
        isActive = false

        dropMeasureRequestIfDestroyed()
        sizeDeterminer?.clearCallbacksAndListener()
        options.clear()
        request?.onDetach()
        request = null
        stateListener = null
    }

    // as interface SizeReadyCallback method
    override fun onSizeReady(width: Int, height: Int) {
        // Both checks must pass; a missing tracker entry for this view and identityId makes the
        // size stale.
        if (isActive && RequestTracker.containsMeasureRequest(viewId, identityId)) {
            RequestTracker.removeMeasureRequest(viewId)

            val bundle = Bundle()
            putSizeInBundle(width, height, bundle)

            // Replaces the wrapped request's listener, so its detach marks this request recycled
            // before being forwarded to this request's own listener.
            request?.stateListener = object : ImageRequestStateListener {
                override fun onImageRequestDetach() {
                    recycled = true
                    stateListener?.onImageRequestDetach()
                }
            }

            // Submit the request information to the next request
            request?.submit(bundle)
        } else {
            ImageLog.e(
                tag,
                "{$identityId} request has been recycled (view:$viewId, isActive:$isActive)"
            )
            recycled = true
            stateListener?.onImageRequestDetach()
        }
    }

    override fun submit(bundle: Bundle?) {
        options.reconfig(this)
        // The size is not measured, but the entry is still added because onSizeReady requires it.
        if (options.skipMeasureCheck) {
            ImageLog.d(tag, "{$identityId} no need measure (view:$viewId)")
            RequestTracker.addMeasureRequest(viewId, identityId)
            onSizeReady(
                PENDING_SIZE,
                PENDING_SIZE
            )
        } else if (options.view == null) {
            // On this path submit neither registers an entry nor calls onSizeReady.
            ImageLog.e(
                tag,
                "{$identityId} when the override width and height is invalid or the " +
                    "image view is still null, so give up to measure (view:$viewId)"
            )
        } else {
            val view: View =
                options.view as View
            RequestTracker.addMeasureRequest(viewId, identityId)
            ImageLog.d(tag, "{$identityId} submit image measure request (view:$viewId)")
            // The determiner is kept so onDetach can clear its listeners and callback.
            SizeDeterminer2(
                view,
                false,
                identityId
            ).apply {
                // SizeDeterminer determines the size
                getSize(this@SizeMeasureImageRequest2)
            }.also { this.sizeDeterminer = it }
        }
    }

    companion object {

        private const val PENDING_SIZE = 0
    }
}
