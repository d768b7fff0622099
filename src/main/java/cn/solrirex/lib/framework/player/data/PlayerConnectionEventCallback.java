package cn.solrirex.lib.framework.player.data;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.Unit;

/**
 * None of these slots has the suspend shape, so every stored function can be invoked directly
 * without a coroutine.
 */
public final class PlayerConnectionEventCallback extends CommonPlayerCallback {
  /**
   * This method and setOnPlayingStateChanged write the same field, so the later call wins. Passing
   * null clears the slot.
   */
  public final void onPlayingStateChanged(Function3<? super Boolean, ? super Long, ? super Integer, Unit> callback) {
    this.playingStateChangedCallback = callback;
  }

  public final void onReady(Function0<Unit> callback) {
    this.readyCallback = callback;
  }

  public final void onSkipToNext(Function0<Unit> callback) {
    this.skipToNextCallback = callback;
  }

  public final void onSkipToPrevious(Function0<Unit> callback) {
    this.skipToPreviousCallback = callback;
  }

  public final void onStop(Function1<? super Integer, Unit> callback) {
    this.stopCallback = callback;
  }

  public final void onRetry(Function2<? super Integer, ? super String, Unit> callback) {
    this.retryCallback = callback;
  }

  public final void onSeekDone(Function3<? super Boolean, ? super Long, ? super Boolean, Unit> callback) {
    this.seekDoneCallback = callback;
  }

  public final void onBufferingStart(Function1<? super Long, Unit> callback) {
    this.bufferingStartCallback = callback;
  }

  public final void onBufferingEnd(Function2<? super Boolean, ? super Long, Unit> callback) {
    this.bufferingEndCallback = callback;
  }

  public final Function3<Boolean, Long, Integer, Unit> getOnPlayingStateChanged() {
    // Unchecked narrowing of the ? super wildcards to concrete boxed types. Generics are erased,
    // so no runtime check happens here, and an empty slot comes back as null.
    return (Function3<Boolean, Long, Integer, Unit>) playingStateChangedCallback;
  }

  public final Function0<Unit> getOnReady() {
    return readyCallback;
  }

  public final Function0<Unit> getOnSkipToNext() {
    return skipToNextCallback;
  }

  public final Function0<Unit> getOnSkipToPrevious() {
    return skipToPreviousCallback;
  }

  public final Function1<Integer, Unit> getOnStop() {
    return (Function1<Integer, Unit>) stopCallback;
  }

  public final Function2<Integer, String, Unit> getOnRetry() {
    return (Function2<Integer, String, Unit>) retryCallback;
  }

  public final Function3<Boolean, Long, Boolean, Unit> getOnSeekDone() {
    return (Function3<Boolean, Long, Boolean, Unit>) seekDoneCallback;
  }

  public final Function1<Long, Unit> getOnBufferingStart() {
    return (Function1<Long, Unit>) bufferingStartCallback;
  }

  public final Function2<Boolean, Long, Unit> getOnBufferingEnd() {
    return (Function2<Boolean, Long, Unit>) bufferingEndCallback;
  }

  public final void setOnPlayingStateChanged(Function3<? super Boolean, ? super Long, ? super Integer, Unit> callback) {
    this.playingStateChangedCallback = callback;
  }

  public final void setOnReady(Function0<Unit> callback) {
    this.readyCallback = callback;
  }

  public final void setOnSkipToNext(Function0<Unit> callback) {
    this.skipToNextCallback = callback;
  }

  public final void setOnSkipToPrevious(Function0<Unit> callback) {
    this.skipToPreviousCallback = callback;
  }

  public final void setOnStop(Function1<? super Integer, Unit> callback) {
    this.stopCallback = callback;
  }

  public final void setOnRetry(Function2<? super Integer, ? super String, Unit> callback) {
    this.retryCallback = callback;
  }

  public final void setOnSeekDone(Function3<? super Boolean, ? super Long, ? super Boolean, Unit> callback) {
    this.seekDoneCallback = callback;
  }

  public final void setOnBufferingStart(Function1<? super Long, Unit> callback) {
    this.bufferingStartCallback = callback;
  }

  public final void setOnBufferingEnd(Function2<? super Boolean, ? super Long, Unit> callback) {
    this.bufferingEndCallback = callback;
  }

  /**
   * These fields are declared after the methods that use them, which Java allows, so the order has
   * no effect. Each field starts as null, and registering again replaces the previous handler
   * rather than adding another.
   */
  private Function3<? super Boolean, ? super Long, ? super Integer, Unit> playingStateChangedCallback;
  private Function0<Unit> readyCallback;
  private Function0<Unit> skipToNextCallback;
  private Function0<Unit> skipToPreviousCallback;
  private Function1<? super Integer, Unit> stopCallback;
  private Function2<? super Integer, ? super String, Unit> retryCallback;
  private Function3<? super Boolean, ? super Long, ? super Boolean, Unit> seekDoneCallback;
  private Function1<? super Long, Unit> bufferingStartCallback;
  private Function2<? super Boolean, ? super Long, Unit> bufferingEndCallback;
}
