/*
 * Keeps one callback per alpha video event: the on* methods from the interface and the setOn*
 * setters both write the same private field, and the getOn* getters read it back for whoever fires
 * the event. Nothing is invoked here, and fields stay null until registered, so a caller must
 * null-check each getter result. Registering again overwrites the field, so each event has at most
 * one listener.
 */
package cn.solrirex.lib.framework.player.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Alpha 视频播放的通用回调
 */
public abstract class AlphaVideoCommonCallback implements IAlphaVideoCommonCallback {
    /**
     * Fields keep the wildcard types from the interface, so a listener typed for a wider
     * parameter, such as one accepting Object, can be stored.
     */
    private Function2<? super Boolean, ? super Integer, Unit> playingStateChangedCallback;
    private Function1<? super Long, Unit> positionUpdateCallback;
    private Function1<? super byte[], Unit> seiDataCallback;
    private Function0<Unit> stopCallback;
    private Function0<Unit> completionCallback;
    private Function2<? super Integer, ? super String, Unit> errorCallback;
    private Function2<? super Integer, ? super Integer, Unit> videoSizeChangedCallback;

    public AlphaVideoCommonCallback() {
    }

    @Override
    public void onPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback) {
        playingStateChangedCallback = callback;
    }

    @Override
    public void onPositionUpdate(Function1<? super Long, Unit> callback) {
        positionUpdateCallback = callback;
    }

    @Override
    public void onSeiData(Function1<? super byte[], Unit> callback) {
        seiDataCallback = callback;
    }

    @Override
    public void onStop(Function0<Unit> callback) {
        stopCallback = callback;
    }

    @Override
    public void onCompletion(Function0<Unit> callback) {
        completionCallback = callback;
    }

    @Override
    public void onError(Function2<? super Integer, ? super String, Unit> callback) {
        errorCallback = callback;
    }

    @Override
    public void onVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback) {
        videoSizeChangedCallback = callback;
    }

    /**
     * The cast to exact parameter types is unchecked and erased at run time; it is sound because a
     * callback accepting any supertype of Boolean and Integer still accepts a Boolean and an
     * Integer.
     */
    public final Function2<Boolean, Integer, Unit> getOnPlayingStateChanged() {
        return (Function2<Boolean, Integer, Unit>) playingStateChangedCallback;
    }

    public final void setOnPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback) { this.playingStateChangedCallback = callback; }

    public final Function1<Long, Unit> getOnPositionUpdate() {
        return (Function1<Long, Unit>) positionUpdateCallback;
    }

    public final void setOnPositionUpdate(Function1<? super Long, Unit> callback) { this.positionUpdateCallback = callback; }

    public final Function1<byte[], Unit> getOnSeiData() {
        return (Function1<byte[], Unit>) seiDataCallback;
    }

    public final void setOnSeiData(Function1<? super byte[], Unit> callback) { this.seiDataCallback = callback; }

    /**
     * Function0 has no parameters, so the stop and completion getters return the field without a
     * cast.
     */
    public final Function0<Unit> getOnStop() {
        return stopCallback;
    }

    public final void setOnStop(Function0<Unit> callback) { this.stopCallback = callback; }

    public final Function0<Unit> getOnCompletion() {
        return completionCallback;
    }

    public final void setOnCompletion(Function0<Unit> callback) { this.completionCallback = callback; }

    /**
     * For example, after onError(f) and then setOnError(null), this returns null rather than f.
     */
    public final Function2<Integer, String, Unit> getOnError() {
        return (Function2<Integer, String, Unit>) errorCallback;
    }

    public final void setOnError(Function2<? super Integer, ? super String, Unit> callback) { this.errorCallback = callback; }

    public final Function2<Integer, Integer, Unit> getOnVideoSizeChanged() {
        return (Function2<Integer, Integer, Unit>) videoSizeChangedCallback;
    }

    public final void setOnVideoSizeChanged(Function2<? super Integer, ? super Integer, Unit> callback) { this.videoSizeChangedCallback = callback; }
}
