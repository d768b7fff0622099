package cn.solrirex.lib.framework.player.data;

import android.os.Bundle;

import functions.BiCallback;
import functions.Callback;
import functions.ResultCallback;
import functions.TriCallback;

import kotlin.Unit;

/**
 * Holds one optional listener per player-core event. Each event can be registered through the
 * interface method or the matching setter. Both write the same field, so whichever runs last wins
 * and the earlier listener is dropped.
 */
public final class PlayerCoreCallback implements IPlayerCoreCallback {

    /**
     * Every field stays null until registered, and passing null clears it. Code that fires an
     * event must check the getter result for null first.
     */
    private Callback<Unit> onPreOpen;
    private Callback<Unit> onReady;
    private ResultCallback<? super Long, Unit> onDuration;
    private ResultCallback<? super Integer, Unit> onPlaying;
    private ResultCallback<? super Integer, Unit> onPause;
    private BiCallback<? super Integer, ? super String, Unit> onError;
    private TriCallback<? super Integer, ? super Long, ? super Boolean, Unit> onStop;
    private Callback<Unit> onCompletion;
    private ResultCallback<? super Boolean, Unit> onSwitchQualityResult;
    /**
     * onRetry has the same (Integer, String) shape as onError but is a separate field; registering
     * one does not set the other.
     */
    private BiCallback<? super Integer, ? super String, Unit> onRetry;
    private BiCallback<? super Boolean, ? super Long, Unit> onSeekDone;
    private ResultCallback<? super Long, Unit> onBufferingStart;
    private ResultCallback<? super Long, Unit> onBufferingSpeedUpdate;
    private BiCallback<? super Boolean, ? super Long, Unit> onBufferingEnd;
    private ResultCallback<? super Float, Unit> onCacheProgress;
    private ResultCallback<? super byte[], Unit> onSeiData;
    private BiCallback<? super Integer, ? super Integer, Unit> onVideoSizeChanged;
    private BiCallback<? super String, ? super Bundle, Unit> onCustomEvent;

    /**
     * Interface registration methods only store the listener and never invoke it, so registering
     * does not replay an event that already happened.
     */
    @Override
    public void onPreOpen(Callback<Unit> onPreOpen) {
        this.onPreOpen = onPreOpen;
    }

    @Override
    public void onReady(Callback<Unit> onReady) {
        this.onReady = onReady;
    }

    @Override
    public void onDuration(ResultCallback<? super Long, Unit> onDuration) {
        this.onDuration = onDuration;
    }

    @Override
    public void onPlaying(ResultCallback<? super Integer, Unit> onPlaying) {
        this.onPlaying = onPlaying;
    }

    @Override
    public void onPause(ResultCallback<? super Integer, Unit> onPause) {
        this.onPause = onPause;
    }

    @Override
    public void onError(BiCallback<? super Integer, ? super String, Unit> onError) {
        this.onError = onError;
    }

    @Override
    public void onStop(
        TriCallback<? super Integer, ? super Long, ? super Boolean, Unit> onStop) {
        this.onStop = onStop;
    }

    @Override
    public void onCompletion(Callback<Unit> onCompletion) {
        this.onCompletion = onCompletion;
    }

    @Override
    public void onSwitchQualityResult(
        ResultCallback<? super Boolean, Unit> onSwitchQualityResult) {
        this.onSwitchQualityResult = onSwitchQualityResult;
    }

    @Override
    public void onRetry(
        BiCallback<? super Integer, ? super String, Unit> onRetry) {
        this.onRetry = onRetry;
    }

    @Override
    public void onSeekDone(BiCallback<? super Boolean, ? super Long, Unit> onSeekDone) {
        this.onSeekDone = onSeekDone;
    }

    @Override
    public void onBufferingStart(ResultCallback<? super Long, Unit> onBufferingStart) {
        this.onBufferingStart = onBufferingStart;
    }

    @Override
    public void onBufferingSpeedUpdate(
        ResultCallback<? super Long, Unit> onBufferingSpeedUpdate) {
        this.onBufferingSpeedUpdate = onBufferingSpeedUpdate;
    }

    @Override
    public void onBufferingEnd(
        BiCallback<? super Boolean, ? super Long, Unit> onBufferingEnd) {
        this.onBufferingEnd = onBufferingEnd;
    }

    @Override
    public void onCacheProgress(
        ResultCallback<? super Float, Unit> onCacheProgress) {
        this.onCacheProgress = onCacheProgress;
    }

    @Override
    public void onSeiData(ResultCallback<? super byte[], Unit> onSeiData) {
        this.onSeiData = onSeiData;
    }

    @Override
    public void onVideoSizeChanged(
        BiCallback<? super Integer, ? super Integer, Unit> onVideoSizeChanged) {
        this.onVideoSizeChanged = onVideoSizeChanged;
    }

    @Override
    public void onCustomEvent(
        BiCallback<? super String, ? super Bundle, Unit> onCustomEvent) {
        this.onCustomEvent = onCustomEvent;
    }

    /**
     * The setters mirror the interface methods one to one. If a field's type changes, change both,
     * or the two registration paths will disagree.
     */
    public final void setOnPreOpen(Callback<Unit> onPreOpen) {
        this.onPreOpen = onPreOpen;
    }

    public final void setOnReady(Callback<Unit> onReady) {
        this.onReady = onReady;
    }

    public final void setOnDuration(
        ResultCallback<? super Long, Unit> onDuration) {
        this.onDuration = onDuration;
    }

    public final void setOnPlaying(
        ResultCallback<? super Integer, Unit> onPlaying) {
        this.onPlaying = onPlaying;
    }

    public final void setOnPause(
        ResultCallback<? super Integer, Unit> onPause) {
        this.onPause = onPause;
    }

    public final void setOnError(
        BiCallback<? super Integer, ? super String, Unit> onError) {
        this.onError = onError;
    }

    public final void setOnStop(
            TriCallback<? super Integer, ? super Long, ? super Boolean, Unit> onStop) {
        this.onStop = onStop;
    }

    public final void setOnCompletion(Callback<Unit> onCompletion) {
        this.onCompletion = onCompletion;
    }

    public final void setOnSwitchQualityResult(
        ResultCallback<? super Boolean, Unit> onSwitchQualityResult) {
        this.onSwitchQualityResult = onSwitchQualityResult;
    }

    public final void setOnRetry(
        BiCallback<? super Integer, ? super String, Unit> onRetry) {
        this.onRetry = onRetry;
    }

    public final void setOnSeekDone(
        BiCallback<? super Boolean, ? super Long, Unit> onSeekDone) {
        this.onSeekDone = onSeekDone;
    }

    public final void setOnBufferingStart(
        ResultCallback<? super Long, Unit> onBufferingStart) {
        this.onBufferingStart = onBufferingStart;
    }

    public final void setOnBufferingSpeedUpdate(
        ResultCallback<? super Long, Unit> onBufferingSpeedUpdate) {
        this.onBufferingSpeedUpdate = onBufferingSpeedUpdate;
    }

    public final void setOnBufferingEnd(
        BiCallback<? super Boolean, ? super Long, Unit> onBufferingEnd) {
        this.onBufferingEnd = onBufferingEnd;
    }

    public final void setOnCacheProgress(
        ResultCallback<? super Float, Unit> onCacheProgress) {
        this.onCacheProgress = onCacheProgress;
    }

    public final void setOnSeiData(
        ResultCallback<? super byte[], Unit> onSeiData) {
        this.onSeiData = onSeiData;
    }

    public final void setOnVideoSizeChanged(
            BiCallback<? super Integer, ? super Integer, Unit> onVideoSizeChanged) {
        this.onVideoSizeChanged = onVideoSizeChanged;
    }

    public final void setOnCustomEvent(
            BiCallback<? super String, ? super Bundle, Unit> onCustomEvent) {
        this.onCustomEvent = onCustomEvent;
    }

    /**
     * Getters return the stored listener as-is, including null.
     */
    public final Callback<Unit> getOnPreOpen() {
        return onPreOpen;
    }

    public final Callback<Unit> getOnReady() {
        return onReady;
    }

    /**
     * The cast from ResultCallback<? super Long, Unit> to ResultCallback<Long, Unit> is unchecked
     * and erased at runtime. Calling it with a Long still works, because the stored listener
     * accepts Long or any supertype of it.
     */
    public final ResultCallback<Long, Unit> getOnDuration() {
        return (ResultCallback<Long, Unit>) onDuration;
    }

    public final ResultCallback<Integer, Unit> getOnPlaying() {
        return (ResultCallback<Integer, Unit>) onPlaying;
    }

    public final ResultCallback<Integer, Unit> getOnPause() {
        return (ResultCallback<Integer, Unit>) onPause;
    }

    /**
     * This is the same unchecked cast as in getOnDuration. A listener declared with Object
     * parameters comes back typed with Integer and String.
     */
    public final BiCallback<Integer, String, Unit> getOnError() {
        return (BiCallback<Integer, String, Unit>) onError;
    }

    public final TriCallback<Integer, Long, Boolean, Unit> getOnStop() {
        return (TriCallback<Integer, Long, Boolean, Unit>) onStop;
    }

    public final Callback<Unit> getOnCompletion() {
        return onCompletion;
    }

    public final ResultCallback<Boolean, Unit> getOnSwitchQualityResult() {
        return (ResultCallback<Boolean, Unit>) onSwitchQualityResult;
    }

    public final BiCallback<Integer, String, Unit> getOnRetry() {
        return (BiCallback<Integer, String, Unit>) onRetry;
    }

    public final BiCallback<Boolean, Long, Unit> getOnSeekDone() {
        return (BiCallback<Boolean, Long, Unit>) onSeekDone;
    }

    public final ResultCallback<Long, Unit> getOnBufferingStart() {
        return (ResultCallback<Long, Unit>) onBufferingStart;
    }

    public final ResultCallback<Long, Unit> getOnBufferingSpeedUpdate() {
        return (ResultCallback<Long, Unit>) onBufferingSpeedUpdate;
    }

    public final BiCallback<Boolean, Long, Unit> getOnBufferingEnd() {
        return (BiCallback<Boolean, Long, Unit>) onBufferingEnd;
    }

    public final ResultCallback<Float, Unit> getOnCacheProgress() {
        return (ResultCallback<Float, Unit>) onCacheProgress;
    }

    public final ResultCallback<byte[], Unit> getOnSeiData() {
        return (ResultCallback<byte[], Unit>) onSeiData;
    }

    /**
     * Both arguments are Integer, so a call site that swaps them still compiles; the order must be
     * kept by hand.
     */
    public final BiCallback<Integer, Integer, Unit> getOnVideoSizeChanged() {
        return (BiCallback<Integer, Integer, Unit>) onVideoSizeChanged;
    }

    public final BiCallback<String, Bundle, Unit> getOnCustomEvent() {
        return (BiCallback<String, Bundle, Unit>) onCustomEvent;
    }
}
