/*
 * Runs work on the main looper through BiliContext's main handler. The post variants always
 * enqueue, the run variants execute inline when already on the main thread, and the block variants
 * also wait for the result. Blocking calls wrap the work in a FutureTask and rethrow whatever the
 * work threw as that original exception, not as a wrapper.
 */
package com.bilibili.base;

import android.os.Looper;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import kotlin.Unit;

public final class MainThread {
    private static final <T> T getOrThrow(FutureTask<T> task) {
        try {
            return task.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Unwraps the ExecutionException so callers see the task's own exception; sneakyThrow
            // lets checked exceptions escape without a throws clause.
            throw sneakyThrow(cause != null ? cause : e);
        } catch (InterruptedException e) {
            // An interrupted waiter gets an IllegalStateException, while the posted task stays
            // queued and may still run later.
            throw new IllegalStateException(e);
        }
    }

    public static final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static final void postOnMainThread(Runnable runnable) {
        BiliContext.getMainHandler().post(runnable);
    }

    public static final void postOnMainThread(Function0<Unit> callback) {
        BiliContext.getMainHandler().post(() -> callback.invoke());
    }

    public static final void postOnMainThreadDelayed(Runnable runnable, long delay) {
        BiliContext.getMainHandler().postDelayed(runnable, delay);
    }

    public static final void removeMainTask(Runnable r) {
        BiliContext.getMainHandler().removeCallbacks(r);
    }

    public static final void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            BiliContext.getMainHandler().post(runnable);
        }
    }

    public static final void runOnMainThread(Function0<Unit> callback) {
        if (isMainThread()) {
            callback.invoke();
        } else {
            BiliContext.getMainHandler().post(() -> callback.invoke());
        }
    }

    public static final void blockOnMainThread(Runnable runnable) {
        // Running inline here is required: posting from the main thread and then waiting would
        // wait on a task that can never run.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        // Unit.INSTANCE is only the value the task reports on completion, which gives getOrThrow
        // something to return.
        FutureTask<Unit> futureTask = new FutureTask<>(runnable, Unit.INSTANCE);
        BiliContext.getMainHandler().post(futureTask);
        getOrThrow(futureTask);
    }

    public static final <T> T blockOnMainThread(Callable<T> callable) {
        if (isMainThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }
        FutureTask<T> futureTask = new FutureTask<>(callable);
        BiliContext.getMainHandler().post(futureTask);
        return getOrThrow(futureTask);
    }

    public static final <T> T blockOnMainThread(Function0<? extends T> callback) {
        if (isMainThread()) {
            return callback.invoke();
        }
        // The Kotlin function is adapted to a Callable, so the FutureTask returns its value and
        // records any exception it throws.
        FutureTask<T> futureTask = new FutureTask<>(() -> callback.invoke());
        BiliContext.getMainHandler().post(futureTask);
        return getOrThrow(futureTask);
    }

    // Rethrows any throwable unchanged without declaring it, as Kotlin code does.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
