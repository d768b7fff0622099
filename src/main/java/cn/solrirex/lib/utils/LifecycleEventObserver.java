/*
 * Stores at most one optional callback per lifecycle event: create, start, resume, pause, stop and
 * destroy. Each callback takes the LifecycleOwner. Every event has two registration forms, such as
 * onCreate(callback) and setOnCreate, and both write the same field, so the later call wins.
 * Getters return the stored callback, or null if none was set. Nothing in this class invokes the
 * callbacks; whoever reads the getters decides when each one runs.
 */
package cn.solrirex.lib.utils;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class LifecycleEventObserver {

    /**
     * Null until registered; registering again replaces the earlier callback instead of adding to
     * it.
     */
    private Function1<? super LifecycleOwner, Unit> onCreate;
    private Function1<? super LifecycleOwner, Unit> onDestroy;
    private Function1<? super LifecycleOwner, Unit> onStop;
    private Function1<? super LifecycleOwner, Unit> onStart;
    private Function1<? super LifecycleOwner, Unit> onResume;
    private Function1<? super LifecycleOwner, Unit> onPause;

    /**
     * Builder-style registration, identical in effect to setOnCreate.
     */
    public final void onCreate(Function1<? super LifecycleOwner, Unit> callback) {
        this.onCreate = callback;
    }

    public final void onDestroy(Function1<? super LifecycleOwner, Unit> callback) {
        this.onDestroy = callback;
    }

    public final void onStop(Function1<? super LifecycleOwner, Unit> callback) {
        this.onStop = callback;
    }

    public final void onStart(Function1<? super LifecycleOwner, Unit> callback) {
        this.onStart = callback;
    }

    public final void onResume(Function1<? super LifecycleOwner, Unit> callback) {
        this.onResume = callback;
    }

    public final void onPause(Function1<? super LifecycleOwner, Unit> callback) {
        this.onPause = callback;
    }

    /**
     * Plain setter form, writing the same field as onStart(callback).
     */
    public final void setOnStart(Function1<? super LifecycleOwner, Unit> onStart) {
        this.onStart = onStart;
    }

    public final void setOnResume(Function1<? super LifecycleOwner, Unit> onResume) {
        this.onResume = onResume;
    }

    public final void setOnPause(Function1<? super LifecycleOwner, Unit> onPause) {
        this.onPause = onPause;
    }

    public final void setOnCreate(Function1<? super LifecycleOwner, Unit> onCreate) {
        this.onCreate = onCreate;
    }

    public final void setOnStop(Function1<? super LifecycleOwner, Unit> onStop) {
        this.onStop = onStop;
    }

    public final void setOnDestroy(Function1<? super LifecycleOwner, Unit> onDestroy) {
        this.onDestroy = onDestroy;
    }

    /**
     * The unchecked cast holds, because a function accepting any supertype of LifecycleOwner also
     * accepts a LifecycleOwner.
     */
    public final Function1<LifecycleOwner, Unit> getOnCreate() {
        return (Function1<LifecycleOwner, Unit>) onCreate;
    }

    public final Function1<LifecycleOwner, Unit> getOnDestroy() {
        return (Function1<LifecycleOwner, Unit>) onDestroy;
    }

    public final Function1<LifecycleOwner, Unit> getOnPause() {
        return (Function1<LifecycleOwner, Unit>) onPause;
    }

    public final Function1<LifecycleOwner, Unit> getOnResume() {
        return (Function1<LifecycleOwner, Unit>) onResume;
    }

    public final Function1<LifecycleOwner, Unit> getOnStart() {
        return (Function1<LifecycleOwner, Unit>) onStart;
    }

    public final Function1<LifecycleOwner, Unit> getOnStop() {
        return (Function1<LifecycleOwner, Unit>) onStop;
    }
}
