/*
 * Process-wide notifier for item collection changes: callers register no-argument callbacks, and
 * sendItemCollectionStatusChangeEvent invokes each registered one in the order it was added.
 */
package com.bilibili.pangu.bus;

import kotlin.jvm.functions.Function0;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;

public final class CollectionEventBus {

  public static final CollectionEventBus INSTANCE = new CollectionEventBus();

  /**
   * The set ignores a second add of the same callback object, so it fires once per event.
   */
  private static final Set<Function0<Unit>> onItemCollectionChangeListeners
      = new LinkedHashSet<>();

  private CollectionEventBus() {
  }

  public static void addOnItemCollectionChangeListener(Function0<Unit> callback) {
    onItemCollectionChangeListeners.add(callback);
  }

  public static void removeOnItemCollectionChangeListener(Function0<Unit> callback) {
    onItemCollectionChangeListeners.remove(callback);
  }

  public static void sendItemCollectionStatusChangeEvent() {
    // A callback that adds or removes listeners during this loop makes the iterator throw
    // ConcurrentModificationException.
    for (Function0<Unit> callback : onItemCollectionChangeListeners) {
      callback.invoke();
    }
  }
}
