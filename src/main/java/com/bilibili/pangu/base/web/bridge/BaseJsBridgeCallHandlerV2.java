/*
 * Base for JS bridge handlers that hands lifecycle to an optional behavior of type T: the handler
 * counts as destroyed once the behavior is absent or destroyed, or the parent says so.
 */
package com.bilibili.pangu.base.web.bridge;

import androidx.annotation.Nullable;

import com.bilibili.common.webview.js.JsBridgeCallHandlerV2;

public abstract class BaseJsBridgeCallHandlerV2<T extends IJsBridgeBehavior> extends JsBridgeCallHandlerV2 {

  @Nullable
  private T jsBridgeBehavior;

  public BaseJsBridgeCallHandlerV2(@Nullable T jsBridgeBehavior) {
    this.jsBridgeBehavior = jsBridgeBehavior;
  }

  @Nullable
  public T getJBBehavior() {
    return jsBridgeBehavior;
  }

  @Override
  public boolean isDestroyed() {
    return (jsBridgeBehavior == null) || jsBridgeBehavior.isDestroyed() || super.isDestroyed();
  }

  @Override
  protected void release() {
    if (jsBridgeBehavior != null) {
      jsBridgeBehavior.release();
      // Clearing the field makes later isDestroyed calls return true, and a second release does
      // nothing.
      jsBridgeBehavior = null;
    }
  }

  public void setJsBridgeBehavior(@Nullable T jsBridgeBehavior) {
    this.jsBridgeBehavior = jsBridgeBehavior;
  }
}
