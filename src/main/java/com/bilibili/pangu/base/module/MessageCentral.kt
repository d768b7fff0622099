/*
 * Routes each message to the single handler stored for its exact runtime class, and records for
 * each module class which message classes it registered so those handlers can be removed together.
 */
package com.bilibili.pangu.base.module

import kotlin.reflect.KClass

class MessageCentral : MessageBridge {
    private val handlers = mutableMapOf<KClass<out Message<*>>, Any?>()
    private val moduleReceivers = mutableMapOf<KClass<out Module>, MutableSet<KClass<out Message<*>>>>()

    /**
     * Returns null when no handler is stored for the message's class; a subclass of a registered
     * message class does not match.
     */
    override fun <R> dispatchMessage(message: Message<R>): R? {
        @Suppress("UNCHECKED_CAST")
        return (handlers[message::class] as ((Message<R>) -> R)?)?.invoke(message)
    }

    override fun <T : Message<R>, R> registerMessageReceiver(
        moduleClass: KClass<out Module>,
        messageClass: KClass<T>,
        receiver: (T) -> R
    ) {
        moduleReceivers.getOrPut(moduleClass) { mutableSetOf() }.add(messageClass)
        // Overwrites any handler already stored for this message class, even one registered by
        // another module.
        handlers[messageClass] = receiver
    }

    override fun unregisterMessageReceiver(
        moduleClass: KClass<out Module>,
        messageClass: KClass<out Message<*>>
    ) {
        moduleReceivers[moduleClass]?.remove(messageClass)
        handlers.remove(messageClass)
    }

    fun unregisterModuleReceivers(moduleClass: KClass<out Module>) {
        moduleReceivers[moduleClass]?.forEach {
            handlers.remove(it)
        }
    }
}
