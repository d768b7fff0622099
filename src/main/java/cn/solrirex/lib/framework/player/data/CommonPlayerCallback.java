/*
 * Holds one callback per general player event so that subclasses get storage for every
 * ICommonPlayerCallback method. Each interface method onX and the matching setOnX overwrite the
 * same private field, and getOnX returns it for the code that fires the event; nothing here
 * invokes a callback. Fields start as null, so every getter may return null until something is
 * registered, and a second registration replaces the first rather than adding a listener. The
 * class is abstract although it implements all thirteen interface methods, so it can only be used
 * through a subclass.
 */
package cn.solrirex.lib.framework.player.data;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 播放事件回调（提供默认实现以进行组合）
 */
public abstract class CommonPlayerCallback implements ICommonPlayerCallback {
    /**
     * Field types keep the interface's wildcards, so a callback whose parameter is a supertype is
     * accepted, such as a Function1 over Number for duration.
     */
    private Function1<? super Long, Unit> durationCallback;
    private Function0<Unit> preOpenCallback;
    private Function0<Unit> completionCallback;
    private Function1<? super Long, Unit> bufferingSpeedUpdateCallback;
    private Function2<? super Integer, ? super String, Unit> errorCallback;
    private Function1<? super Float, Unit> cacheProgressCallback;
    private Function2<? super String, ? super Bundle, Unit> customEventCallback;
    private Function2<? super Integer, ? super Integer, Unit> videoSizeChangedCallback;
    private Function1<? super Boolean, Unit> switchQualityResultCallback;
    private Function0<Unit> connectFailedCallback;
    private Function0<Unit> connectionSuspendCallback;
    private Function1<? super String, Unit> notificationActionClickCallback;
    private Function1<? super byte[], Unit> seiDataCallback;

    public CommonPlayerCallback() {
    }

    /**
     * Stores without a null check; passing null clears any earlier duration callback.
     */
    @Override
    public void onDuration(Function1<? super Long, Unit> callback) {
        this.durationCallback = callback;
    }

    @Override
    public void onPreOpen(Function0<Unit> callback) {
        this.preOpenCallback = callback;
    }

    /**
     * Zero-argument callbacks (pre-open, completion, connect failed, connection suspend) are
     * stored as plain Function0 and returned without casting.
     */
    @Override
    public void onCompletion(Function0<Unit> callback) {
        this.completionCallback = callback;
    }

    @Override
    public void onBufferingSpeedUpdate(Function1<? super Long, Unit> callback) {
        this.bufferingSpeedUpdateCallback = callback;
    }

    /**
     * Replaces the error callback; the Integer and String it receives come from whoever fires the
     * event and are not checked here.
     */
    @Override
    public void onError(Function2<? super Integer, ? super String, Unit> callback) {
        this.errorCallback = callback;
    }

    @Override
    public void onCacheProgress(Function1<? super Float, Unit> callback) {
        this.cacheProgressCallback = callback;
    }

    @Override
    public void onCustomEvent(Function2<? super String, ? super Bundle, Unit> callback) {
        this.customEventCallback = callback;
    }

    @Override
    public void onVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback) {
        this.videoSizeChangedCallback = callback;
    }

    @Override
    public void onSwitchQualityResult(Function1<? super Boolean, Unit> callback) {
        this.switchQualityResultCallback = callback;
    }

    @Override
    public void onConnectFailed(Function0<Unit> callback) {
        this.connectFailedCallback = callback;
    }

    @Override
    public void onConnectionSuspend(Function0<Unit> callback) {
        this.connectionSuspendCallback = callback;
    }

    @Override
    public void onNotificationActionClick(Function1<? super String, Unit> callback) {
        this.notificationActionClickCallback = callback;
    }

    @Override
    public void onSeiData(Function1<? super byte[], Unit> callback) {
        this.seiDataCallback = callback;
    }

    /**
     * The unchecked cast narrows the wildcard to Long; it holds because a callback that accepts
     * any supertype of Long accepts a Long, and the cast adds no run-time check since generics are
     * erased.
     */
    public final Function1<Long, Unit> getOnDuration() {
        return (Function1<Long, Unit>) durationCallback;
    }

    public final void setOnDuration(Function1<? super Long, Unit> callback) { this.durationCallback = callback; }

    public final Function0<Unit> getOnPreOpen() {
        return preOpenCallback;
    }

    public final void setOnPreOpen(Function0<Unit> callback) { this.preOpenCallback = callback; }

    public final Function0<Unit> getOnCompletion() {
        return completionCallback;
    }

    public final void setOnCompletion(Function0<Unit> callback) { this.completionCallback = callback; }

    /**
     * Same narrowing as getOnDuration; a stored null passes through the cast and is returned as
     * null.
     */
    public final Function1<Long, Unit> getOnBufferingSpeedUpdate() {
        return (Function1<Long, Unit>) bufferingSpeedUpdateCallback;
    }

    public final void setOnBufferingSpeedUpdate(Function1<? super Long, Unit> callback) { this.bufferingSpeedUpdateCallback = callback; }

    public final Function2<Integer, String, Unit> getOnError() {
        return (Function2<Integer, String, Unit>) errorCallback;
    }

    public final void setOnError(Function2<? super Integer, ? super String, Unit> callback) { this.errorCallback = callback; }

    public final Function1<Float, Unit> getOnCacheProgress() {
        return (Function1<Float, Unit>) cacheProgressCallback;
    }

    public final void setOnCacheProgress(Function1<? super Float, Unit> callback) { this.cacheProgressCallback = callback; }

    /**
     * Narrowed to String and Bundle; the Bundle argument comes from the caller that fires the
     * custom event.
     */
    public final Function2<String, Bundle, Unit> getOnCustomEvent() {
        return (Function2<String, Bundle, Unit>) customEventCallback;
    }

    public final void setOnCustomEvent(Function2<? super String, ? super Bundle, Unit> callback) { this.customEventCallback = callback; }

    public final Function2<Integer, Integer, Unit> getOnVideoSizeChanged() {
        return (Function2<Integer, Integer, Unit>) videoSizeChangedCallback;
    }

    public final void setOnVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback) { this.videoSizeChangedCallback = callback; }

    public final Function1<Boolean, Unit> getOnSwitchQualityResult() {
        return (Function1<Boolean, Unit>) switchQualityResultCallback;
    }

    public final void setOnSwitchQualityResult(Function1<? super Boolean, Unit> callback) { this.switchQualityResultCallback = callback; }

    /**
     * Returned as stored; null means no connect-failed handler, and the firing side has to skip
     * the call.
     */
    public final Function0<Unit> getOnConnectFailed() {
        return connectFailedCallback;
    }

    public final void setOnConnectFailed(Function0<Unit> callback) { this.connectFailedCallback = callback; }

    public final Function0<Unit> getOnConnectionSuspend() {
        return connectionSuspendCallback;
    }

    public final void setOnConnectionSuspend(Function0<Unit> callback) { this.connectionSuspendCallback = callback; }

    public final Function1<String, Unit> getOnNotificationActionClick() {
        return (Function1<String, Unit>) notificationActionClickCallback;
    }

    public final void setOnNotificationActionClick(Function1<? super String, Unit> callback) { this.notificationActionClickCallback = callback; }

    /**
     * For example, after onSeiData(a) and then setOnSeiData(b), this returns b, since both write
     * seiDataCallback.
     */
    public final Function1<byte[], Unit> getOnSeiData() {
        return (Function1<byte[], Unit>) seiDataCallback;
    }

    public final void setOnSeiData(Function1<? super byte[], Unit> callback) { this.seiDataCallback = callback; }
}
