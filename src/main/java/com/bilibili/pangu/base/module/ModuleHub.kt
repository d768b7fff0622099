/*
 * Ties a set of modules to one activity's lifecycle and gives them a shared MessageCentral, so
 * modules reach each other only through messages. Registration hands the module the bridge before
 * calling onRegister, so it can add receivers there. Unregistration removes its handlers and
 * clears the bridge before calling onUnregister. Resume and pause are forwarded to view modules as
 * visibility changes, and activity destruction detaches view and fragment modules and unregisters
 * everything.
 */
package com.bilibili.pangu.base.module

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ModuleHub(activity: AppCompatActivity) : Module() {
    private val messageCentral = MessageCentral()
    private val modules = mutableSetOf<Module>()
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            modules.forEach {
                when (it) {
                    is ViewModule -> it.onVisible()
                }
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            modules.forEach {
                when (it) {
                    is ViewModule -> it.onInvisible()
                }
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            activity.lifecycle.removeObserver(this)
            modules.forEach {
                (it as? ViewModule)?.onDetach()
                (it as? FragmentModule)?.onDetach()
            }
            unRegisterAllModules()
        }

    }

    init {
        activity.lifecycle.addObserver(lifecycleObserver)
        // The hub also gets the bridge, so it can send and receive messages like any registered
        // module.
        _messageBridge = messageCentral
    }

    override fun onRegister() {}

    override fun onUnregister() {}

    fun registerModule(module: Module) {
        // Membership uses the set's equality, so registering the same instance twice throws.
        if (modules.contains(module)) {
            throw ModuleException("This module has been registered!")
        }

        module._messageBridge = messageCentral
        modules.add(module)
        module.onRegister()
    }

    fun unRegisterAllModules() {
        // Removing through the iterator lets entries be dropped while looping without a
        // ConcurrentModificationException.
        with(modules.iterator()) {
            while (hasNext()) {
                next().also {
                    messageCentral.unregisterModuleReceivers(it::class)
                    it._messageBridge = null
                    remove()
                    it.onUnregister()
                }
            }

        }
    }

    @Throws(ModuleException::class)
    fun unRegisterModule(module: Module) {
        if (!modules.contains(module)) {
            throw ModuleException("This module is not registered!")
        }

        messageCentral.unregisterModuleReceivers(module::class)
        module._messageBridge = null
        modules.remove(module)
        module.onUnregister()
    }
}
