/*
 * Keeps the observers for one Topic and fans each change out to them on the main thread.
 * AccountTopicManager finds a source by its topic, registers observers into it and calls
 * notifyChanged. The list is copy-on-write and each change to it locks on the list itself, so any
 * thread may register, remove or notify.
 */
package com.bilibili.pangu.base.account.subscribe;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountDataSource {

    private final Handler handler;
    private final List<AccountObserver> observers;
    private Topic topic;

    public AccountDataSource(Topic topic) {
        this.topic = topic;
        // Bound to the main looper, so every onChange runs on the UI thread whichever thread
        // called notifyChanged.
        this.handler = new Handler(Looper.getMainLooper());
        this.observers = new CopyOnWriteArrayList<AccountObserver>();
    }

    @VisibleForTesting
    public final List<AccountObserver> getObservers() {
        return this.observers;
    }

    public final Topic getTopic() {
        return this.topic;
    }

    public final boolean isSameTopic(Topic topic) {
        // Reference equality is enough because Topic is an enum.
        return this.topic == topic;
    }

    /**
     * Delivers the change to every registered observer on the main thread.
     */
    public final void notifyChanged(Topic tag, String msg) {
        synchronized (this.observers) {
            for (AccountObserver observer : this.observers) {
                // Queues one message per observer at call time, so an observer removed afterwards
                // still gets this change and one added later does not.
                this.handler.post(() -> {
                    observer.onChange(tag, msg);
                });
            }
        }
    }

    public final void registerObserver(AccountObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (this.observers) {
            // contains uses equals, so registering the same observer twice keeps one entry and
            // gives it one delivery per change.
            if (this.observers.contains(observer)) {
                return;
            }
            this.observers.add(observer);
        }
    }

    public final void unregisterAll() {
        synchronized (this.observers) {
            this.observers.clear();
        }
    }

    public final void unregisterObserver(AccountObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (this.observers) {
            int index = this.observers.indexOf(observer);
            if (index != -1) {
                AccountObserver removed = this.observers.remove(index);
            }
        }
    }
}
