/*
 * Static helper whose getExtraInfo ignores the given behavior and always returns null.
 */
package com.bilibili.pangu.base.web.bridge;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

public final class ContainerInfoHelper {

  @Nullable
  public static JSONObject getExtraInfo(JsBridgeCallHandlerGlobal.IJsBridgeGlobalBehaviorV2 behavior) {
    return null;
  }
}
