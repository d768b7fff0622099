/*
 * Base for parts that talk through a shared bridge; until a hub sets that bridge, and after it
 * clears it, registering does nothing and sending returns null.
 */
package com.bilibili.pangu.base.module

import kotlin.reflect.KClass

abstract class Module {
    internal var _messageBridge: MessageBridge? = null

    val messageBridge: MessageBridge?
        get() = _messageBridge

    abstract fun onRegister()

    abstract fun onUnregister()

    fun <T : Message<R>, R> registerMessageReceiver(
        messageClass: KClass<T>,
        receiver: (T) -> R
    ) {
        messageBridge?.registerMessageReceiver(this::class, messageClass, receiver)
    }

    fun <R> sendMessage(message: Message<R>): R? {
        return messageBridge?.dispatchMessage(message)
    }
}
