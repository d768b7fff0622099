/*
 * Holds one optional listener per player event in mutable fields that start out null and are never
 * given defaults. A slot can be filled through the interface method named after the event or
 * through the matching setOnX setter. Both only assign the same field, so whichever runs last
 * wins, and passing null empties the slot again. The getters return the stored function under an
 * unchecked generic cast, so the code driving the player can look up a slot and invoke it. No
 * method here ever calls a listener.
 */
package cn.solrirex.lib.framework.player.data;

import android.os.Bundle;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.Unit;

/**
 * The event-named methods from IPlayerCoreCallback are registration calls, not notifications:
 * calling onReady(fn) stores fn and does not run it.
 */
public final class PlayerCoreCallback implements IPlayerCoreCallback {

    /**
     * Every field starts null and stays null until a listener is registered for it.
     */
    private Function0<Unit> onPreOpen;
    private Function0<Unit> onReady;
    /**
     * The ? super bounds let a listener written for a wider argument type be stored; for example a
     * Function1<Number, Unit> or Function1<Object, Unit> fits this Long slot.
     */
    private Function1<? super Long, Unit> onDuration;
    private Function1<? super Integer, Unit> onPlaying;
    private Function1<? super Integer, Unit> onPause;
    /**
     * Same argument shape, Integer then String, as onRetry, but the two slots are separate, so
     * setting one does not fill the other.
     */
    private Function2<? super Integer, ? super String, Unit> onError;
    /**
     * Three arguments in fixed order, Integer, Long, Boolean; getOnStop keeps that order when it
     * hands the listener out.
     */
    private Function3<? super Integer, ? super Long, ? super Boolean, Unit> onStop;
    private Function0<Unit> onCompletion;
    private Function1<? super Boolean, Unit> onSwitchQualityResult;
    private Function2<? super Integer, ? super String, Unit> onRetry;
    private Function2<? super Boolean, ? super Long, Unit> onSeekDone;
    private Function1<? super Long, Unit> onBufferingStart;
    private Function1<? super Long, Unit> onBufferingSpeedUpdate;
    private Function2<? super Boolean, ? super Long, Unit> onBufferingEnd;
    private Function1<? super Float, Unit> onCacheProgress;
    /**
     * Bounded like the others, so a listener taking Object would also fit this byte[] slot.
     */
    private Function1<? super byte[], Unit> onSeiData;
    private Function2<? super Integer, ? super Integer, Unit> onVideoSizeChanged;
    private Function2<? super String, ? super Bundle, Unit> onCustomEvent;

    /**
     * Stores the listener only; running it is left to whoever later reads getOnPreOpen().
     */
    @Override
    public void onPreOpen(Function0<Unit> onPreOpen) {
        this.onPreOpen = onPreOpen;
    }

    @Override
    public void onReady(Function0<Unit> onReady) {
        this.onReady = onReady;
    }

    @Override
    public void onDuration(Function1<? super Long, Unit> onDuration) {
        this.onDuration = onDuration;
    }

    @Override
    public void onPlaying(Function1<? super Integer, Unit> onPlaying) {
        this.onPlaying = onPlaying;
    }

    @Override
    public void onPause(Function1<? super Integer, Unit> onPause) {
        this.onPause = onPause;
    }

    @Override
    public void onError(Function2<? super Integer, ? super String, Unit> onError) {
        this.onError = onError;
    }

    /**
     * Replaces any listener set earlier by onStop or setOnStop, since both write this one field.
     */
    @Override
    public void onStop(
        Function3<? super Integer, ? super Long, ? super Boolean, Unit> onStop) {
        this.onStop = onStop;
    }

    @Override
    public void onCompletion(Function0<Unit> onCompletion) {
        this.onCompletion = onCompletion;
    }

    @Override
    public void onSwitchQualityResult(
        Function1<? super Boolean, Unit> onSwitchQualityResult) {
        this.onSwitchQualityResult = onSwitchQualityResult;
    }

    @Override
    public void onRetry(
        Function2<? super Integer, ? super String, Unit> onRetry) {
        this.onRetry = onRetry;
    }

    @Override
    public void onSeekDone(Function2<? super Boolean, ? super Long, Unit> onSeekDone) {
        this.onSeekDone = onSeekDone;
    }

    @Override
    public void onBufferingStart(Function1<? super Long, Unit> onBufferingStart) {
        this.onBufferingStart = onBufferingStart;
    }

    @Override
    public void onBufferingSpeedUpdate(
        Function1<? super Long, Unit> onBufferingSpeedUpdate) {
        this.onBufferingSpeedUpdate = onBufferingSpeedUpdate;
    }

    @Override
    public void onBufferingEnd(
        Function2<? super Boolean, ? super Long, Unit> onBufferingEnd) {
        this.onBufferingEnd = onBufferingEnd;
    }

    @Override
    public void onCacheProgress(
        Function1<? super Float, Unit> onCacheProgress) {
        this.onCacheProgress = onCacheProgress;
    }

    @Override
    public void onSeiData(Function1<? super byte[], Unit> onSeiData) {
        this.onSeiData = onSeiData;
    }

    @Override
    public void onVideoSizeChanged(
        Function2<? super Integer, ? super Integer, Unit> onVideoSizeChanged) {
        this.onVideoSizeChanged = onVideoSizeChanged;
    }

    @Override
    public void onCustomEvent(
        Function2<? super String, ? super Bundle, Unit> onCustomEvent) {
        this.onCustomEvent = onCustomEvent;
    }

    /**
     * Does the same as onPreOpen(Function0) as a plain setter; each setOnX below likewise writes
     * the field of its interface twin.
     */
    public final void setOnPreOpen(Function0<Unit> onPreOpen) {
        this.onPreOpen = onPreOpen;
    }

    public final void setOnReady(Function0<Unit> onReady) {
        this.onReady = onReady;
    }

    public final void setOnDuration(
        Function1<? super Long, Unit> onDuration) {
        this.onDuration = onDuration;
    }

    public final void setOnPlaying(
        Function1<? super Integer, Unit> onPlaying) {
        this.onPlaying = onPlaying;
    }

    public final void setOnPause(
        Function1<? super Integer, Unit> onPause) {
        this.onPause = onPause;
    }

    public final void setOnError(
        Function2<? super Integer, ? super String, Unit> onError) {
        this.onError = onError;
    }

    /**
     * Writes the same field as the onStop interface method, so the later of the two calls decides
     * the listener.
     */
    public final void setOnStop(
            Function3<? super Integer, ? super Long, ? super Boolean, Unit> onStop) {
        this.onStop = onStop;
    }

    public final void setOnCompletion(Function0<Unit> onCompletion) {
        this.onCompletion = onCompletion;
    }

    public final void setOnSwitchQualityResult(
        Function1<? super Boolean, Unit> onSwitchQualityResult) {
        this.onSwitchQualityResult = onSwitchQualityResult;
    }

    public final void setOnRetry(
        Function2<? super Integer, ? super String, Unit> onRetry) {
        this.onRetry = onRetry;
    }

    public final void setOnSeekDone(
        Function2<? super Boolean, ? super Long, Unit> onSeekDone) {
        this.onSeekDone = onSeekDone;
    }

    public final void setOnBufferingStart(
        Function1<? super Long, Unit> onBufferingStart) {
        this.onBufferingStart = onBufferingStart;
    }

    public final void setOnBufferingSpeedUpdate(
        Function1<? super Long, Unit> onBufferingSpeedUpdate) {
        this.onBufferingSpeedUpdate = onBufferingSpeedUpdate;
    }

    public final void setOnBufferingEnd(
        Function2<? super Boolean, ? super Long, Unit> onBufferingEnd) {
        this.onBufferingEnd = onBufferingEnd;
    }

    public final void setOnCacheProgress(
        Function1<? super Float, Unit> onCacheProgress) {
        this.onCacheProgress = onCacheProgress;
    }

    public final void setOnSeiData(
        Function1<? super byte[], Unit> onSeiData) {
        this.onSeiData = onSeiData;
    }

    public final void setOnVideoSizeChanged(
            Function2<? super Integer, ? super Integer, Unit> onVideoSizeChanged) {
        this.onVideoSizeChanged = onVideoSizeChanged;
    }

    public final void setOnCustomEvent(
            Function2<? super String, ? super Bundle, Unit> onCustomEvent) {
        this.onCustomEvent = onCustomEvent;
    }

    /**
     * Returns exactly what was last stored, including null; no no-op default is supplied, so
     * callers must check before invoke().
     */
    public final Function0<Unit> getOnPreOpen() {
        return onPreOpen;
    }

    public final Function0<Unit> getOnReady() {
        return onReady;
    }

    /**
     * The cast from Function1<? super Long, Unit> to Function1<Long, Unit> is unchecked
     * and erased at runtime. Calling it with a Long still works, because the stored listener
     * accepts Long or any supertype of it.
     */
    public final Function1<Long, Unit> getOnDuration() {
        return (Function1<Long, Unit>) onDuration;
    }

    /**
     * Same erased cast as getOnDuration: the Integer the caller passes reaches the stored listener
     * unchanged.
     */
    public final Function1<Integer, Unit> getOnPlaying() {
        return (Function1<Integer, Unit>) onPlaying;
    }

    public final Function1<Integer, Unit> getOnPause() {
        return (Function1<Integer, Unit>) onPause;
    }

    public final Function2<Integer, String, Unit> getOnError() {
        return (Function2<Integer, String, Unit>) onError;
    }

    /**
     * The cast swaps the ? super bounds for exact types; a caller passing (Integer, Long, Boolean)
     * satisfies any bound the stored listener was accepted under.
     */
    public final Function3<Integer, Long, Boolean, Unit> getOnStop() {
        return (Function3<Integer, Long, Boolean, Unit>) onStop;
    }

    public final Function0<Unit> getOnCompletion() {
        return onCompletion;
    }

    public final Function1<Boolean, Unit> getOnSwitchQualityResult() {
        return (Function1<Boolean, Unit>) onSwitchQualityResult;
    }

    public final Function2<Integer, String, Unit> getOnRetry() {
        return (Function2<Integer, String, Unit>) onRetry;
    }

    public final Function2<Boolean, Long, Unit> getOnSeekDone() {
        return (Function2<Boolean, Long, Unit>) onSeekDone;
    }

    public final Function1<Long, Unit> getOnBufferingStart() {
        return (Function1<Long, Unit>) onBufferingStart;
    }

    public final Function1<Long, Unit> getOnBufferingSpeedUpdate() {
        return (Function1<Long, Unit>) onBufferingSpeedUpdate;
    }

    public final Function2<Boolean, Long, Unit> getOnBufferingEnd() {
        return (Function2<Boolean, Long, Unit>) onBufferingEnd;
    }

    public final Function1<Float, Unit> getOnCacheProgress() {
        return (Function1<Float, Unit>) onCacheProgress;
    }

    /**
     * Hands the listener out for a byte[] argument; the array reaches the listener as passed.
     */
    public final Function1<byte[], Unit> getOnSeiData() {
        return (Function1<byte[], Unit>) onSeiData;
    }

    public final Function2<Integer, Integer, Unit> getOnVideoSizeChanged() {
        return (Function2<Integer, Integer, Unit>) onVideoSizeChanged;
    }

    /**
     * Like the other getters, returns null when neither onCustomEvent nor setOnCustomEvent ever
     * stored a function.
     */
    public final Function2<String, Bundle, Unit> getOnCustomEvent() {
        return (Function2<String, Bundle, Unit>) onCustomEvent;
    }
}
