/*
 * Forwards pipeline request events to the listener from ImagePerRequestListenerImpl.obtain, when
 * one exists, and exposes that listener's per-request memory cache flag and reset. Equality and
 * hash follow the weakly held controller, so two wrappers for the same live controller compare
 * equal. Once the controller is collected, identity is used instead.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import com.facebook.drawee.backends.pipeline.PipelineDraweeController

import java.lang.ref.WeakReference

import com.facebook.imagepipeline.listener.ForwardingRequestListener

class ImagePerDataWrapperListener : ForwardingRequestListener() {

    private var listenerRef: WeakReference<PipelineDraweeController>? = null

    private val requestListener = ImagePerRequestListenerImpl.obtain()?.also {
        addRequestListener(it)
    }

    override fun equals(other: Any?): Boolean {
        val otherListenerRef = (other as? ImagePerDataWrapperListener)?.listenerRef
        val otherListener = otherListenerRef?.get()
        val thisListener = listenerRef?.get()
        if (thisListener != null && otherListener != null) {
            return thisListener == otherListener
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return listenerRef?.get()?.hashCode() ?: super.hashCode()
    }

    internal fun isBitmapMemoryCachePerformed(requestId: String?): Boolean {
        return requestId?.let { requestListener?.isBitmapMemoryCachePerformed(it) } ?: false
    }

    internal fun registerSpecificProducterListener(listener: PipelineDraweeController?) {
        // Removing before adding means that registering again on the same controller leaves a
        // single entry.
        listenerRef = if (listener != null) WeakReference(listener) else null
        listener?.removeRequestListener(this)
        listener?.addRequestListener(this)
    }

    internal fun reset(requestId: String?) {
        if (requestId != null)
            requestListener?.reset(requestId)
    }
}
