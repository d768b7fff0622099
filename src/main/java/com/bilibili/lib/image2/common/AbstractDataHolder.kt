/*
 * Binds image data to an Android Lifecycle and reports attach and detach to one subclass listener.
 * The lifecycle observer and close() both drive setClosed, where true means attached and false
 * means detached. The first detach also unregisters the observer, so later lifecycle events cannot
 * reattach the holder.
 */
package com.bilibili.lib.image2.common

import androidx.annotation.RestrictTo
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog

@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class AbstractDataHolder<T>(
    internal val lifecycle: Lifecycle,
    internal val identityId: String
) : IDataHolder<T> {

    interface OnAttachStateListener {
        /**
         * 感应外界返回通知
         */
        fun onDetach()

        /**
         * 感应外界重新可用通知
         */
        fun onAttach()
    }

    /**
     * True while attached. It starts false, so a holder whose lifecycle is already below the
     * threshold never fires a detach.
     */
    @Volatile
    private var closed: Boolean = false

    private var attachStateListener: OnAttachStateListener? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            setClosed(false)
        }

        override fun onCreate(owner: LifecycleOwner) {
            setClosed(true)
        }
    }

    /**
     * addObserver runs first. If the lifecycle is already at least CREATED, it delivers onCreate
     * at once, and the check below then changes nothing. With the INITIALIZED threshold, a
     * lifecycle that is not yet created also counts as attached.
     */
    init {
        lifecycle.addObserver(lifecycleObserver)
        setClosed(
            lifecycle.currentState.isAtLeast(
                if (BiliImageLoader.isEnableLifecycleAtLeastInitialized())
                    Lifecycle.State.INITIALIZED else Lifecycle.State.CREATED
            )
        )
    }

    private fun notifyAttach() {
        ImageLog.d(tag(), "{$identityId} image data holder is onAttach")
        Util.guaranteeRunOnMainThread {
            attachStateListener?.onAttach()
        }
    }

    private fun notifyDetach() {
        ImageLog.d(tag(), "{$identityId} image data holder is onDetach")
        Util.guaranteeRunOnMainThread {
            lifecycle.removeObserver(lifecycleObserver)
            attachStateListener?.onDetach()
        }
    }

    /**
     * Repeated values return early, so calling close() twice, or getting onDestroy after close(),
     * notifies only once.
     */
    private fun setClosed(closed: Boolean) {
        if (this.closed == closed) {
            return
        }
        this.closed = closed
        if (closed) {
            notifyAttach()
        } else {
            notifyDetach()
        }
    }

    /**
     * Replaces any earlier listener and replays the current state straight away on the calling
     * thread, not through the main-thread helper.
     */
    protected fun addOnAttachStateListener(listener: OnAttachStateListener) {
        attachStateListener = listener

        if (closed) {
            attachStateListener?.onAttach()
        } else {
            attachStateListener?.onDetach()
        }
    }

    override fun close() {
        ImageLog.d(tag(), "{$identityId} image data holder is closed by outer caller")
        setClosed(false)
    }

    val isClosed: Boolean
        get() = closed
}
