/*
 * Runs a Kotlin no-argument callback when the observed owner is destroyed; the stored Lifecycle is
 * only kept for callers to read or replace, since nothing here registers the observer with it.
 */
package cn.solrirex.lib.utils.viewbinding.ext;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LifecycleObserver implements DefaultLifecycleObserver {

    private Lifecycle lifecycle;
    private Function0<Unit> destroyed;

    public LifecycleObserver(Lifecycle lifecycle, Function0<Unit> destroyed) {
        this.lifecycle = lifecycle;
        this.destroyed = destroyed;
    }

    public final Function0<Unit> getDestroyed() {
        return destroyed;
    }

    public final Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Uses whichever callback is set at destroy time, so a later setDestroyed replaces the one
        // given to the constructor.
        destroyed.invoke();
    }

    public final void setDestroyed(Function0<Unit> destroyed) {
        this.destroyed = destroyed;
    }

    public final void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
