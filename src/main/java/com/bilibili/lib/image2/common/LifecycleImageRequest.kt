/*
 * Wraps another ImageRequest so that it runs only while a Lifecycle is alive. submit moves the
 * work to a handler when Util reports a background thread. submitInternal then registers this
 * observer, works out the active state and submits the inner request only when active. onCreate,
 * onDestroy and the inner request's detach callback all go through setActive, whose first call
 * always acts because isActive starts null.
 */
package com.bilibili.lib.image2.common

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog

class LifecycleImageRequest : ImageRequest, DefaultLifecycleObserver {

    private var request: ImageRequest? = null
    private val lifecycle: Lifecycle

    private var isActive: Boolean? = null

    private val identityId: String

    override val tag: String
        get() = "LifecycleImageRequest"

    constructor(request: ImageRequest?, lifecycle: Lifecycle, identityId: String) {
        this.request = request
        this.lifecycle = lifecycle
        this.identityId = identityId
    }

    /**
     * Any value other than true takes the detach path, which removes the observer and drops the
     * inner request, so the wrapper cannot become active again.
     */
    private fun setActive(active: Boolean?) {
        if (isActive != active) {
            isActive = active
            if (active == true) {
                onAttach()
            } else {
                onDetach()
            }
            ImageLog.d(tag, "{${identityId}} isActive == $active")
        }
    }

    private fun submitInternal(customInfo: Bundle?) {
        lifecycle.addObserver(this)
        // Example: a DESTROYED lifecycle is below both INITIALIZED and CREATED, so isActive goes
        // from null to false, the inner request is detached and the warning below is logged
        // instead of a submit.
        setActive(
            lifecycle.currentState.isAtLeast(
                if (BiliImageLoader.isEnableLifecycleAtLeastInitialized())
                    Lifecycle.State.INITIALIZED
                else Lifecycle.State.CREATED
            )
        )
        if (isActive == true) {
            request?.stateListener = object : ImageRequestStateListener {
                override fun onImageRequestDetach() {
                    setActive(false)
                }
            }
            request?.submit(customInfo)
        } else {
            ImageLog.w(
                tag,
                "{${identityId}} submit failed! image request holder has been destroy, holder = ${lifecycle.javaClass.name}"
            )
        }
    }

    /**
     * Runs before the inner submit, because activation happens in setActive ahead of it.
     */
    override fun onAttach() {
        request?.onAttach()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        setActive(false)

        ImageLog.d(tag, "{${identityId}} detach lifecycle")
    }

    override fun onCreate(owner: LifecycleOwner) {
        setActive(true)

        ImageLog.d(tag, "{${identityId}} attach lifecycle")
    }

    override fun onDetach() {
        lifecycle.removeObserver(this)
        request?.onDetach()
        request = null
    }

    override fun submit(customInfo: Bundle?) {
        if (Util.isOnBackgroundThread()) {
            HandlerThreads.post(0) {
                submitInternal(customInfo)
            }
        } else {
            submitInternal(customInfo)
        }
    }
}
