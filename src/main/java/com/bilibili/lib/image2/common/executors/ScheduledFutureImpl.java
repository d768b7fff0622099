/*
 * Adapts a FutureTask to the RunnableFuture and ScheduledFuture interfaces. Every state query,
 * cancel and get call is forwarded to the wrapped task. The work itself runs only when run() is
 * called, for example when the object is posted as a Runnable. Until then get() blocks. getDelay
 * and compareTo throw, so instances cannot be ordered in delay-based queues.
 */
package com.bilibili.lib.image2.common.executors;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ScheduledFutureImpl<V> implements RunnableFuture<V>, ScheduledFuture<V> {

    /**
     * Holds all completion, result and cancellation state for this future.
     */
    private final FutureTask<V> futureTask;

    public ScheduledFutureImpl(Handler handler, Callable<V> callable) {
        futureTask = new FutureTask<>(callable);
    }

    /**
     * On success, get() returns the given result, which may be null.
     */
    public ScheduledFutureImpl(Handler handler, Runnable runnable, @Nullable V result) {
        futureTask = new FutureTask<>(runnable, result);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(Delayed delayed) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return futureTask.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return futureTask.isCancelled();
    }

    @Override
    public boolean isDone() {
        return futureTask.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return futureTask.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return futureTask.get(timeout, unit);
    }

    /**
     * The wrapped task executes at most once. A call after completion or cancellation does
     * nothing.
     */
    @Override
    public void run() {
        futureTask.run();
    }

}
