/*
 * Adds a success callback to the error callback, the pair that subscribeBy passes to
 * Single.subscribe and that the Maybe builder extends.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

public class SingleSubscriberBuilder<T> extends ErrorSubscriberBuilder {
    /**
     * Success values are ignored until a consumer is set.
     */
    private Consumer<T> onSuccess = Functions.emptyConsumer();

    public final Consumer<T> getOnSuccess() {
        return onSuccess;
    }

    public final void onSuccess(Consumer<T> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public final void setOnSuccess(Consumer<T> onSuccess) {
        this.onSuccess = onSuccess;
    }
}
