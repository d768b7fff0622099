package cn.solrirex.lib.utils;

import androidx.lifecycle.p_2;

import h6.l_2;

import kotlin.Unit;

/**
 * Holds one optional callback per lifecycle event. Unset callbacks stay null, so callers must
 * check the getters before invoking.
 */
public class LifecycleEventObserver {

    private l_2<? super p_2, Unit> onCreate;
    private l_2<? super p_2, Unit> onDestroy;
    private l_2<? super p_2, Unit> onStop;
    private l_2<? super p_2, Unit> onStart;
    private l_2<? super p_2, Unit> onResume;
    private l_2<? super p_2, Unit> onPause;

    /**
     * onX(callback) and setOnX write the same field; whichever runs last wins.
     */
    public final void onCreate(l_2<? super p_2, Unit> callback) {
        this.onCreate = callback;
    }

    public final void onDestroy(l_2<? super p_2, Unit> callback) {
        this.onDestroy = callback;
    }

    public final void onStop(l_2<? super p_2, Unit> callback) {
        this.onStop = callback;
    }

    public final void onStart(l_2<? super p_2, Unit> callback) {
        this.onStart = callback;
    }

    public final void onResume(l_2<? super p_2, Unit> callback) {
        this.onResume = callback;
    }

    public final void onPause(l_2<? super p_2, Unit> callback) {
        this.onPause = callback;
    }

    /**
     * Property-style setters; passing null clears the callback.
     */
    public final void setOnStart(l_2<? super p_2, Unit> onStart) {
        this.onStart = onStart;
    }

    public final void setOnResume(l_2<? super p_2, Unit> onResume) {
        this.onResume = onResume;
    }

    public final void setOnPause(l_2<? super p_2, Unit> onPause) {
        this.onPause = onPause;
    }

    public final void setOnCreate(l_2<? super p_2, Unit> onCreate) {
        this.onCreate = onCreate;
    }

    public final void setOnStop(l_2<? super p_2, Unit> onStop) {
        this.onStop = onStop;
    }

    public final void setOnDestroy(l_2<? super p_2, Unit> onDestroy) {
        this.onDestroy = onDestroy;
    }

    /**
     * Unchecked casts narrow the stored wildcard type for callers; the callback itself is
     * returned, not copied.
     */
    public final l_2<p_2, Unit> getOnCreate() {
        return (l_2<p_2, Unit>) onCreate;
    }

    public final l_2<p_2, Unit> getOnDestroy() {
        return (l_2<p_2, Unit>) onDestroy;
    }

    public final l_2<p_2, Unit> getOnPause() {
        return (l_2<p_2, Unit>) onPause;
    }

    public final l_2<p_2, Unit> getOnResume() {
        return (l_2<p_2, Unit>) onResume;
    }

    public final l_2<p_2, Unit> getOnStart() {
        return (l_2<p_2, Unit>) onStart;
    }

    public final l_2<p_2, Unit> getOnStop() {
        return (l_2<p_2, Unit>) onStop;
    }
}
