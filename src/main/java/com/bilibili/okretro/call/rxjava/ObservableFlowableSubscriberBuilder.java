/*
 * Adds a per-item callback to the completion and error callbacks, giving the set that subscribeBy
 * passes to both Observable and Flowable subscriptions.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class ObservableFlowableSubscriberBuilder<T, S> extends CompletableSubscriberBuilder {
    /**
     * Items are ignored until a consumer is set.
     */
    private Consumer<T> onNext = Functions.emptyConsumer();

    public final Consumer<T> getOnNext() {
        return onNext;
    }

    public final void onNext(Consumer<T> onNext) {
        this.onNext = onNext;
    }

    public final void setOnNext(Consumer<T> onNext) {
        this.onNext = onNext;
    }
}
