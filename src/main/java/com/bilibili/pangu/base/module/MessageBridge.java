/*
 * Routes messages between modules. Receivers are registered per module class and message class,
 * and dispatchMessage returns the receiver's result, typed by the message's reply type.
 */
package com.bilibili.pangu.base.module;

import kotlin.jvm.functions.Function1;

import kotlin.reflect.KClass;

public interface MessageBridge {

    public abstract <T extends Message<R>, R> void registerMessageReceiver(KClass<? extends Module> moduleClass,
            KClass<T> messageClass, Function1<? super T, ? extends R> receiver);

    public abstract void unregisterMessageReceiver(KClass<? extends Module> moduleClass,
            KClass<? extends Message<?>> messageClass);

    public abstract <R> R dispatchMessage(Message<R> message);
}
