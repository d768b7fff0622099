/*
 * Provides a builder-style subscribe for each RxJava 3 source type. Each subscribeBy creates the
 * matching builder, runs the caller's init lambda so it can set callbacks, then subscribes with
 * whatever the builder holds. Unset callbacks stay at their no-op defaults, and the error callback
 * stays at RxJava's missing-error sentinel. The returned Disposable is marked CheckResult so
 * callers keep it, for example by passing it to attachToLifecycle.
 */
package com.bilibili.okretro.call.rxjava;

import androidx.annotation.CheckResult;

import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RxUtilsKt {
    @CheckResult
    public static final <T> Disposable subscribeBy(Single<T> single,
                                                   Function1<? super SingleSubscriberBuilder<T>, Unit> init) {
        SingleSubscriberBuilder<T> builder = new SingleSubscriberBuilder<>();
        // init runs synchronously before subscribing, so every callback must be set inside the
        // lambda; setting one later on a kept builder has no effect because the getters have
        // already been read.
        init.invoke(builder);
        return single.subscribe(builder.getOnSuccess(), builder.getOnError());
    }

    public static final Disposable subscribeInternal(Completable completable,
                                                     Action onComplete,
                                                     Consumer<Throwable> onError) {
        // The identity check against the sentinel detects an unset error callback. In that case
        // the one-argument subscribe is used, and RxJava applies its own default error handling.
        return (onError == Functions.ON_ERROR_MISSING)
                ? completable.subscribe(onComplete)
                : completable.subscribe(onComplete, onError);
    }

    @CheckResult
    public static final <T> Disposable subscribeBy(Maybe<T> maybe,
                                                   Function1<? super MaybeSubscriberBuilder<T>, Unit> init) {
        MaybeSubscriberBuilder<T> builder = new MaybeSubscriberBuilder<>();
        init.invoke(builder);
        return maybe.subscribe(builder.getOnSuccess(), builder.getOnError(), builder.getOnComplete());

    }

    @CheckResult
    public static final <T> Disposable subscribeBy(Flowable<T> flowable,
                                                   Function1<? super ObservableFlowableSubscriberBuilder<T, Subscription>, Unit> init) {
        ObservableFlowableSubscriberBuilder<T, Subscription> builder = new ObservableFlowableSubscriberBuilder<>();
        init.invoke(builder);

        // RxJava's lambda-based Flowable subscribe requests items without bound, so no
        // backpressure is applied here.
        return flowable.subscribe(builder.getOnNext(), builder.getOnError(), builder.getOnComplete());

    }

    @CheckResult
    public static final <T> Disposable subscribeBy(Observable<T> observable,
                                                   Function1<? super ObservableFlowableSubscriberBuilder<T, Disposable>, Unit> init) {
        ObservableFlowableSubscriberBuilder<T, Disposable> builder = new ObservableFlowableSubscriberBuilder<>();
        init.invoke(builder);
        return observable.subscribe(builder.getOnNext(), builder.getOnError(), builder.getOnComplete());
    }

    @CheckResult
    public static final Disposable subscribeBy(Completable completable,
                                               Function1<? super CompletableSubscriberBuilder, Unit> init) {
        CompletableSubscriberBuilder build = new CompletableSubscriberBuilder();
        init.invoke(build);
        return subscribeInternal(completable, build.getOnComplete(), build.getOnError());
    }
}
