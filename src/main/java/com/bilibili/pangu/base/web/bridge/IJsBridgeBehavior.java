/*
 * Lifecycle contract for bridge behaviors: report destroyed state and release what they hold.
 */
package com.bilibili.pangu.base.web.bridge;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IJsBridgeBehavior {

  boolean isDestroyed();

  void release();
}
