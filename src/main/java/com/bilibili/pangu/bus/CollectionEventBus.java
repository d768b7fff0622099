package com.bilibili.pangu.bus;

import functions.Callback;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;

public final class CollectionEventBus {

  public static final CollectionEventBus INSTANCE = new CollectionEventBus();

  /**
   * Keeps insertion order, and a callback added twice is held only once.
   */
  private static final Set<Callback<Unit>> onItemCollectionChangeListeners
      = new LinkedHashSet<>();

  private CollectionEventBus() {
  }

  public final void addOnItemCollectionChangeListener(Callback<Unit> callback) {
    onItemCollectionChangeListeners.add(callback);
  }

  public final void removeOnItemCollectionChangeListener(Callback<Unit> callback) {
    onItemCollectionChangeListeners.remove(callback);
  }

  /**
   * Runs every callback in the order added, on the caller's thread. With no listeners nothing
   * happens.
   */
  public final void sendItemCollectionStatusChangeEvent() {
    for (Callback<Unit> callback : onItemCollectionChangeListeners) {
      callback.invoke();
    }
  }
}
