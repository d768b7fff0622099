/*
 * Holds one replaceable callback per player event or hook, each as a Kotlin function object, so a
 * player can be set up by registering lambdas and reading them back later. There are two ways to
 * register. The on* methods implement IMEPlayerCallback, and the final set* methods do the same
 * job. Both write the same private field, so whichever call runs last wins. The get* methods
 * return the stored function with its type arguments narrowed so the caller can invoke it. Nothing
 * in this class calls the stored functions itself, and each getter returns null until something is
 * registered.
 */
package cn.solrirex.lib.framework.player.data;

import android.graphics.Matrix;

import cn.solrirex.lib.framework.player.models.PlayItem;
import cn.solrirex.lib.framework.player.models.PlayParam;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Each event has exactly one slot. Registering again replaces the previous function instead of
 * adding a second listener, and passing null clears the slot.
 */
public final class MEPlayerCallback extends CommonPlayerCallback implements IMEPlayerCallback {
  /**
   * All callback fields start as null. Code that reads them through a getter must check for null
   * before invoking.
   */
  private Function0<Unit> bufferingStartCallback;

  private Function0<Unit> bufferingEndCallback;

  private Function3<? super Long, ? super String, ? super Boolean, Unit> prepareCallback;

  private Function2<? super Long, ? super String, Unit> readyCallback;

  private Function2<? super String, ? super Boolean, Unit> readyToPlayCallback;

  private Function0<Unit> autoStoppedCallback;

  private Function1<? super Long, Unit> autoStopTimeUpdateCallback;

  // region check

  private Function3<? super Long, ? super String, ? super Boolean, Boolean> onCheckEnvCallback;

  /**
   * Most slots here are notifications that return Unit. This one and onCheckEnvCallback return a
   * Boolean, so whoever invokes them gets an answer back from the registered function.
   */
  private Function2<? super Long, ? super String, Boolean> onCheckMediaPlayableCallback;

  // endregion
  // region process

  private Function6<? super CoroutineScope, ? super String, ? super String, ? super PlayItem, ? super PlayParam, ? super Continuation<? super String>, ? extends Object> onPreProcessCallback;

  /**
   * This slot and onPreProcessCallback hold the compiled form of a Kotlin suspend function. The
   * trailing Continuation is the coroutine continuation. The Object result is either the real
   * value or the coroutine suspension marker, so these cannot be called like the plain slots.
   * onPreProcessCallback yields a String and this one yields Unit.
   */
  private Function7<? super CoroutineScope, ? super Integer, ? super String, ? super String, ? super PlayParam, ? super Boolean, ? super Continuation<? super Unit>, ? extends Object> onProcessedCallback;

  // endregion
  // region retry

  private Function4<? super CoroutineScope, ? super Long, ? super String, ? super Continuation<? super String>, ? extends Object> retryCallback;
  /**
   * This is a plain synchronous Boolean hook, separate from the suspend retryCallback above.
   * Registering one of the two does not set the other.
   */
  private Function2<? super Long, ? super String, Boolean> preRetryCallback;

  // endregion

  private Function2<? super Long, ? super Boolean, Unit> seekDoneCallback;

  // region state

  private Function0<Unit> seekingCallback;

  private Function2<? super Boolean, ? super Integer, Unit> playingStateChangedCallback;

  private Function0<Unit> stopCallback;

  private Function0<Unit> disconnectedCallback;
  private Function0<Unit> reconnectedCallback;

  // endregion
  // region ui

  private Function2<? super Matrix, ? super Float, Unit> videoTransformCallback;
  private Function1<? super List<Long>, Unit> playListChangedCallback;
  private Function1<? super Long, Unit> positionUpdateCallback;

  // endregion

  @Override
  public void onAutoStopTimeUpdate(Function1<? super Long, Unit> callback) {
    this.autoStopTimeUpdateCallback = callback;
  }

  @Override
  public void onAutoStopped(Function0<Unit> callback) {
    this.autoStoppedCallback = callback;
  }

  @Override
  public void onBufferingEnd(Function0<Unit> callback) {
    this.bufferingEndCallback = callback;
  }

  @Override
  public void onBufferingStart(Function0<Unit> callback) {
    this.bufferingStartCallback = callback;
  }

  @Override
  public void onCheckEnv(Function3<? super Long, ? super String, ? super Boolean, Boolean> callback) {
    this.onCheckEnvCallback = callback;
  }

  @Override
  public void onCheckMediaPlayable(Function2<? super Long, ? super String, Boolean> callback) {
    this.onCheckMediaPlayableCallback = callback;
  }

  @Override
  public void onDisconnected(Function0<Unit> callback) {
    this.disconnectedCallback = callback;
  }

  @Override
  public void onPlayListChanged(Function1<? super List<Long>, Unit> callback) {
    this.playListChangedCallback = callback;
  }

  @Override
  public void onPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback) {
    this.playingStateChangedCallback = callback;
  }

  @Override
  public void onPositionUpdate(Function1<? super Long, Unit> callback) {
    this.positionUpdateCallback = callback;
  }

  @Override
  public void onPreProcess(Function6<? super CoroutineScope, ? super String, ? super String, ? super PlayItem, ? super PlayParam, ? super Continuation<? super String>, ? extends Object> callback) {
    this.onPreProcessCallback = callback;
  }

  @Override
  public void onPreRetry(Function2<? super Long, ? super String, Boolean> callback) {
    this.preRetryCallback = callback;
  }

  @Override
  public void onPrepare(Function3<? super Long, ? super String, ? super Boolean, Unit> callback) {
    this.prepareCallback = callback;
  }

  @Override
  public void onProcessed(Function7<? super CoroutineScope, ? super Integer, ? super String, ? super String, ? super PlayParam, ? super Boolean, ? super Continuation<? super Unit>, ? extends Object> callback) {
    this.onProcessedCallback = callback;
  }

  @Override
  public void onReady(Function2<? super Long, ? super String, Unit> callback) {
    this.readyCallback = callback;
  }

  @Override
  public void onReadyToPlay(Function2<? super String, ? super Boolean, Unit> callback) {
    this.readyToPlayCallback = callback;
  }

  @Override
  public void onReconnected(Function0<Unit> callback) {
    this.reconnectedCallback = callback;
  }

  @Override
  public void onRetry(Function4<? super CoroutineScope, ? super Long, ? super String, ? super Continuation<? super String>, ? extends Object> callback) {
    this.retryCallback = callback;
  }

  @Override
  public void onSeekDone(Function2<? super Long, ? super Boolean, Unit> callback) {
    this.seekDoneCallback = callback;
  }

  @Override
  public void onSeeking(Function0<Unit> callback) {
    this.seekingCallback = callback;
  }

  @Override
  public void onStop(Function0<Unit> callback) {
    this.stopCallback = callback;
  }

  @Override
  public void onVideoTransform(Function2<? super Matrix, ? super Float, Unit> callback) {
    this.videoTransformCallback = callback;
  }

  /**
   * Narrowing ? super Long to Long is an unchecked cast. Generics are erased, so it does no work
   * at runtime. The stored function accepts any Long because it was declared to take Long or a
   * supertype.
   */
  public final Function1<Long, Unit> getOnAutoStopTimeUpdate() {
    return (Function1<Long, Unit>) autoStopTimeUpdateCallback;
  }

  public final Function0<Unit> getOnAutoStopped() {
    return autoStoppedCallback;
  }

  public final Function0<Unit> getOnBufferingEnd() {
    return bufferingEndCallback;
  }

  public final Function0<Unit> getOnBufferingStart() {
    return bufferingStartCallback;
  }

  public final Function3<Long, String, Boolean, Boolean> getOnCheckEnv() {
    return (Function3<Long, String, Boolean, Boolean>) onCheckEnvCallback;
  }

  public final Function2<Long, String, Boolean> getOnCheckMediaPlayable() {
    return (Function2<Long, String, Boolean>) onCheckMediaPlayableCallback;
  }

  public final Function0<Unit> getOnDisconnected() {
    return disconnectedCallback;
  }

  public final Function1<List<Long>, Unit> getOnPlayListChanged() {
    // The detour through raw Function1 drops the wildcard type arguments before the concrete ones
    // are applied. Like the other getters, this cast is unchecked and does nothing at runtime.
    return (Function1<List<Long>, Unit>) (Function1) playListChangedCallback;
  }

  public final Function2<Boolean, Integer, Unit> getOnPlayingStateChanged() {
    return (Function2<Boolean, Integer, Unit>) playingStateChangedCallback;
  }

  public final Function1<Long, Unit> getOnPositionUpdate() {
    return (Function1<Long, Unit>) positionUpdateCallback;
  }

  public final Function6<CoroutineScope, String, String, PlayItem, PlayParam, Continuation<? super String>, Object> getOnPreProcess() {
    // Returns the suspend-shaped function unchanged. A caller invoking it from Java must supply a
    // Continuation and must accept the suspension marker as a possible return value instead of the
    // String.
    return (Function6<CoroutineScope, String, String, PlayItem, PlayParam, Continuation<? super String>, Object>) (Function6) onPreProcessCallback;
  }

  public final Function2<Long, String, Boolean> getOnPreRetry() {
    return (Function2<Long, String, Boolean>) preRetryCallback;
  }

  public final Function3<Long, String, Boolean, Unit> getOnPrepare() {
    return (Function3<Long, String, Boolean, Unit>) prepareCallback;
  }

  public final Function7<CoroutineScope, Integer, String, String, PlayParam, Boolean, Continuation<? super Unit>, Object> getOnProcessed() {
    return (Function7<CoroutineScope, Integer, String, String, PlayParam, Boolean, Continuation<? super Unit>, Object>) (Function7) onProcessedCallback;
  }

  public final Function2<Long, String, Unit> getOnReady() {
    return (Function2<Long, String, Unit>) readyCallback;
  }

  public final Function2<String, Boolean, Unit> getOnReadyToPlay() {
    return (Function2<String, Boolean, Unit>) readyToPlayCallback;
  }

  public final Function0<Unit> getOnReconnected() {
    return reconnectedCallback;
  }

  public final Function4<CoroutineScope, Long, String, Continuation<? super String>, Object> getOnRetry() {
    // Same suspend shape as getOnPreProcess. It takes a CoroutineScope and a Long and String, and
    // produces a String when it completes.
    return (Function4<CoroutineScope, Long, String, Continuation<? super String>, Object>) (Function4) retryCallback;
  }

  public final Function2<Long, Boolean, Unit> getOnSeekDone() {
    return (Function2<Long, Boolean, Unit>) seekDoneCallback;
  }

  public final Function0<Unit> getOnSeeking() {
    return seekingCallback;
  }

  public final Function0<Unit> getOnStop() {
    return stopCallback;
  }

  public final Function2<Matrix, Float, Unit> getOnVideoTransform() {
    return (Function2<Matrix, Float, Unit>) videoTransformCallback;
  }

  /**
   * Shares its field with onAutoStopTimeUpdate. For example, onAutoStopTimeUpdate(a) followed by
   * setOnAutoStopTimeUpdate(b) leaves getOnAutoStopTimeUpdate returning b.
   */
  public final void setOnAutoStopTimeUpdate(Function1<? super Long, Unit> callback) {
    this.autoStopTimeUpdateCallback = callback;
  }

  public final void setOnAutoStopped(Function0<Unit> callback) {
    this.autoStoppedCallback = callback;
  }

  public final void setOnBufferingEnd(Function0<Unit> callback) {
    this.bufferingEndCallback = callback;
  }

  public final void setOnBufferingStart(Function0<Unit> callback) {
    this.bufferingStartCallback = callback;
  }

  /**
   * Passing null here clears the check, after which getOnCheckEnv returns null.
   */
  public final void setOnCheckEnv(Function3<? super Long, ? super String, ? super Boolean, Boolean> callback) {
    this.onCheckEnvCallback = callback;
  }

  public final void setOnCheckMediaPlayable(Function2<? super Long, ? super String, Boolean> callback) {
    this.onCheckMediaPlayableCallback = callback;
  }

  public final void setOnDisconnected(Function0<Unit> callback) {
    this.disconnectedCallback = callback;
  }

  public final void setOnPlayListChanged(Function1<? super List<Long>, Unit> callback) {
    this.playListChangedCallback = callback;
  }

  public final void setOnPlayingStateChanged(Function2<? super Boolean, ? super Integer, Unit> callback) {
    this.playingStateChangedCallback = callback;
  }

  public final void setOnPositionUpdate(Function1<? super Long, Unit> callback) {
    this.positionUpdateCallback = callback;
  }

  /**
   * A Kotlin suspend function type that takes a CoroutineScope plus these four values and returns
   * String compiles to this Function6 shape, so such a lambda can be passed here.
   */
  public final void setOnPreProcess(Function6<? super CoroutineScope, ? super String, ? super String, ? super PlayItem, ? super PlayParam, ? super Continuation<? super String>, ? extends Object> callback) {
    this.onPreProcessCallback = callback;
  }

  public final void setOnPreRetry(Function2<? super Long, ? super String, Boolean> callback) {
    this.preRetryCallback = callback;
  }

  public final void setOnPrepare(Function3<? super Long, ? super String, ? super Boolean, Unit> callback) {
    this.prepareCallback = callback;
  }

  public final void setOnProcessed(Function7<? super CoroutineScope, ? super Integer, ? super String, ? super String, ? super PlayParam, ? super Boolean, ? super Continuation<? super Unit>, ? extends Object> callback) {
    this.onProcessedCallback = callback;
  }

  public final void setOnReady(Function2<? super Long, ? super String, Unit> callback) {
    this.readyCallback = callback;
  }

  public final void setOnReadyToPlay(Function2<? super String, ? super Boolean, Unit> callback) {
    this.readyToPlayCallback = callback;
  }

  public final void setOnReconnected(Function0<Unit> callback) {
    this.reconnectedCallback = callback;
  }

  public final void setOnRetry(Function4<? super CoroutineScope, ? super Long, ? super String, ? super Continuation<? super String>, ? extends Object> callback) {
    this.retryCallback = callback;
  }

  public final void setOnSeekDone(Function2<? super Long, ? super Boolean, Unit> callback) {
    this.seekDoneCallback = callback;
  }

  public final void setOnSeeking(Function0<Unit> callback) {
    this.seekingCallback = callback;
  }

  public final void setOnStop(Function0<Unit> callback) {
    this.stopCallback = callback;
  }

  /**
   * Like every other slot, this holds a single function. Two components that both register a
   * transform handler will overwrite each other.
   */
  public final void setOnVideoTransform(Function2<? super Matrix, ? super Float, Unit> callback) {
    this.videoTransformCallback = callback;
  }
}
