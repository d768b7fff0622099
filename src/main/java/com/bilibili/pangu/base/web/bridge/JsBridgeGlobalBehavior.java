/*
 * Default global behavior tied to one Activity: closing finishes it, the container name is a fixed
 * string, no extra info is given, and release drops the Activity so it counts as destroyed and
 * closeBrowser does nothing.
 */
package com.bilibili.pangu.base.web.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

public class JsBridgeGlobalBehavior implements JsBridgeCallHandlerGlobal.IJsBridgeGlobalBehaviorV2 {

  @Nullable
  private Activity activity;

  public JsBridgeGlobalBehavior(@NonNull Activity activity) {
    this.activity = activity;
  }

  @Override
  public void closeBrowser() {
    if (activity != null) {
      activity.finish();
    }
  }

  @Override
  public boolean isDestroyed() {
    return activity == null || activity.isFinishing();
  }

  @Override
  public void release() {
    activity = null;
  }

  @NonNull
  @Override
  public String getContainerName() {
    return "mainsite web container 1.0";
  }

  @Nullable
  @Override
  public JSONObject getExtraInfoContainerInfo() {
    return null;
  }
}
