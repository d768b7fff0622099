package com.bilibili.pangu.base.module;

import callback.ResultCallback;

import types.TypeKey;

public interface MessageBridge {

    /**
     * Receivers are keyed by module class and message class; unregisterMessageReceiver takes the
     * same pair.
     */
    public abstract <T extends Message<R>, R> void registerMessageReceiver(TypeKey<? extends Module> moduleClass,
            TypeKey<T> messageClass, ResultCallback<? super T, ? extends R> receiver);

    public abstract void unregisterMessageReceiver(TypeKey<? extends Module> moduleClass,
            TypeKey<? extends Message<?>> messageClass);

    public abstract <R> R dispatchMessage(Message<R> message);
}
