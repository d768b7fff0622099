/*
 * Declares observer registration, optionally tied to a LifecycleOwner, plus posting a message to
 * observers.
 */
package com.bilibili.base;

import androidx.lifecycle.LifecycleOwner;

public interface INotifyService<MSG,OB> {
    void addObserver(OB observer);
    void addObserver(LifecycleOwner owner,OB observer);
    void removeObserver(OB observer);
    void postNotify(MSG msg);
}
