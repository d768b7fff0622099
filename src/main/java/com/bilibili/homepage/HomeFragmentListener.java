/*
 * Callback contract for home fragment events: shown, hidden and view creation, where view creation
 * hands over a lifecycle coroutine scope.
 */
package com.bilibili.homepage;

import androidx.lifecycle.LifecycleCoroutineScope;

public interface HomeFragmentListener {
    public abstract void onHide();

    public abstract void onShow();

    public abstract void onViewCreated(LifecycleCoroutineScope lifecycleCoroutineScope);
}
