/*
 * Process-wide broadcaster of skin changes: observers register in a static copy-on-write list, and
 * onChanged hands the new Garb to each one in turn on the caller's thread.
 */
package com.bilibili.lib.ui.garb;

import java.util.concurrent.CopyOnWriteArrayList;

public final class GarbWatcher {
    private static final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    public static final GarbWatcher INSTANCE = new GarbWatcher();
    public interface Observer {
        void onSkinChange(Garb garb);
    }
    private GarbWatcher() {

    }

    public final void onChanged(Garb garb) {
        // Iterates a snapshot of the list, so observers may subscribe or unsubscribe during
        // notification.
        for (Observer observer:observers) {
            observer.onSkinChange(garb);
        }
    }

    public final void subscribe(Observer observer) {
        // Subscribing an observer that is already in the list does nothing.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public final void unSubscribe(Observer observer) {
        observers.remove(observer);
    }

}
