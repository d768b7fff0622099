/*
 * State changes happen under the object's lock, while subscriber callbacks are posted afterwards,
 * outside it. Internally, 0 means result, 1 failure, 2 cancellation and -1 nothing yet. A source
 * accepts any number of intermediate results, then one last result or a failure. After that, or
 * after close, the setters return false and change nothing.
 */
package com.bilibili.lib.image2.common;

import android.util.Pair;

import com.bilibili.lib.image2.bean.ImageDataSource;
import com.bilibili.lib.image2.bean.ImageDataSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds the result, failure and progress of one request and notifies subscribers on their
 * executors, like Fresco's AbstractDataSource.
 */
public abstract class AbstractImageDataSource<T> implements ImageDataSource<T> {
    private final String identityId;
    /**
     * Each subscriber is paired with its own executor; close clears the list.
     */
    private final List<Pair<ImageDataSubscriber<T>, Executor>> subscribers = new ArrayList<>();
    private T result;
    /**
     * Kept separate from result, so a null result still counts as delivered.
     */
    private boolean hasResult;
    private boolean finished;
    private boolean closed;
    private Throwable failure;
    private float progress;

    public AbstractImageDataSource(String identityId) {
        this.identityId = identityId;
    }

    public abstract String getTag();

    @Override public String getIdentityId() { return identityId; }

    @Override public synchronized boolean isClosed() { return closed; }

    @Override public synchronized boolean isFinished() { return finished; }

    @Override public synchronized T getResult() { return result; }

    @Override public synchronized Throwable getFailureCause() { return failure; }

    @Override
    public boolean close() {
        boolean wasFinished;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            wasFinished = finished;
            result = null;
        }
        // Only an unfinished request reports cancellation; a finished one closes silently.
        if (!wasFinished) {
            notifyAll(2);
        }
        synchronized (this) { subscribers.clear(); }
        return true;
    }

    @Override
    public void subscribe(ImageDataSubscriber<T> subscriber, Executor executor) {
        int state;
        synchronized (this) {
            if (closed) {
                return;
            }
            subscribers.add(Pair.create(subscriber, executor));
            // Late subscribers hear the current state at once; a failure outranks an earlier
            // intermediate result.
            state = failure != null ? 1 : hasResult ? 0 : -1;
        }
        if (state >= 0) {
            notify(subscriber, executor, state);
        }
    }

    public boolean setResult(T value, boolean isLast) {
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            result = value;
            hasResult = true;
            // An intermediate result (isLast false) keeps the source open for more, and each one
            // notifies the subscribers.
            finished = isLast;
            if (isLast) {
                progress = 1f;
            }
        }
        notifyAll(0);
        return true;
    }

    public boolean setFailure(Throwable throwable) {
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            failure = throwable;
            finished = true;
        }
        notifyAll(1);
        return true;
    }

    public boolean setProgress(float value) {
        synchronized (this) {
            // Progress only rises: after 0.5, a value of 0.3 is refused. No subscriber is told of
            // progress.
            if (closed || finished || value < progress) {
                return false;
            }
            progress = value;
        }
        return true;
    }

    private void notifyAll(int state) {
        List<Pair<ImageDataSubscriber<T>, Executor>> list;
        // Copies the list under the lock, so callbacks run without holding it.
        synchronized (this) { list = new ArrayList<>(subscribers); }
        for (Pair<ImageDataSubscriber<T>, Executor> p : list) notify(p.first, p.second, state);
    }

    private void notify(ImageDataSubscriber<T> subscriber, Executor executor, int state) {
        // Callbacks run later on the executor, so if the source is closed in between, getResult
        // returns null.
        executor.execute(() -> {
            if (state == 0) {
                subscriber.onResult(this);
            } else if (state == 1) {
                subscriber.onFailure(this);
            } else {
                subscriber.onCancellation(this);
            }
        });
    }
}
