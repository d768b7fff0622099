/*
 * Adds a completion callback to the error-only builder, giving the callback set that subscribeBy
 * uses for a Completable.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;

public class CompletableSubscriberBuilder extends ErrorSubscriberBuilder {
    /**
     * Defaults to RxJava's empty action, so completion is ignored unless a callback is set.
     */
    private Action onComplete = Functions.EMPTY_ACTION;

    public final Action getOnComplete() {
        return onComplete;
    }

    public final void onComplete(Action onComplete) {
        this.onComplete = onComplete;
    }

    public final void setOnComplete(Action onComplete) {
        this.onComplete = onComplete;
    }
}
