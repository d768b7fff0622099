/*
 * Holds the error callback that every subscriber builder shares; onError and setOnError both
 * assign the same field.
 */
package com.bilibili.okretro.call.rxjava;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

public class ErrorSubscriberBuilder {
    /**
     * The default is RxJava's missing-error sentinel, which subscribeInternal detects by identity.
     */
    private Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;

    public final Consumer<Throwable> getOnError() {
        return onError;
    }

    public final void onError(Consumer<Throwable> onError) {
        this.onError = onError;
    }

    public final void setOnError(Consumer<Throwable> onError) {
        this.onError = onError;
    }
}
