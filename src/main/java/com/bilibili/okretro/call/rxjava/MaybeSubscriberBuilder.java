/*
 * Extends the success and error callbacks with a completion callback, matching a Maybe's three
 * outcomes: success, error, or completion without a value.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class MaybeSubscriberBuilder<T> extends SingleSubscriberBuilder<T> {
    /**
     * Empty by default, so finishing without a value does nothing.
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
