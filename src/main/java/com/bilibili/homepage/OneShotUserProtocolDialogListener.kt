/*
 * Base user-protocol dialog listener that removes itself from the router-provided service after
 * its first agree or cancel callback, or when the optional lifecycle reaches ON_DESTROY; with a
 * null lifecycle, only those callbacks remove it.
 */
package com.bilibili.homepage

import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bilibili.lib.blrouter.BLRouter

abstract class OneShotUserProtocolDialogListener(
    private val lifecycle: Lifecycle? = null
) : UserProtocolDialogListener {

    init {
        // Unregister this listener once the owning lifecycle is destroyed
        lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    getService()?.removeUserProtocolDialogListener(this@OneShotUserProtocolDialogListener)
                    // Also drops this observer so the lifecycle stops referencing the listener.
                    lifecycle?.removeObserver(this)
                }
            }
        })
    }

    /**
     * Looked up on every call, so a missing service just skips removal.
     */
    fun getService(): UserProtocolDialogService? = BLRouter.get(UserProtocolDialogService::class.java)

    /**
     * Subclasses must call super, or this removal is lost.
     */
    @CallSuper
    override fun onAgree() {
        getService()?.removeUserProtocolDialogListener(this)
    }

    @CallSuper
    override fun onCancel(isCancelled: Boolean) {
        getService()?.removeUserProtocolDialogListener(this)
    }
}
