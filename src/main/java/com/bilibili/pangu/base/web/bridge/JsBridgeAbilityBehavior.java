/*
 * Ability behavior bound to a host Activity: it opens URIs through the router from that Activity,
 * and counts as destroyed once the Activity is cleared or finishing.
 */
package com.bilibili.pangu.base.web.bridge;

import android.app.Activity;
import android.net.Uri;

import com.bilibili.lib.blrouter.BLRouter;
import com.bilibili.lib.blrouter.RouteRequest;

public final class JsBridgeAbilityBehavior implements JsBridgeCallHandlerAbility.IJsBridgeAbilityBehavior {
  private Activity hostContext;

  public JsBridgeAbilityBehavior(Activity hostContext) {
    this.hostContext = hostContext;
  }

  @Override
  public Activity getHostContext() {
    return hostContext;
  }

  @Override
  public boolean isDestroyed() {
    if (getHostContext() == null || getHostContext().isFinishing()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean loadUrl(Uri uri) {
    if (getHostContext() == null) {
      return false;
    }
    // Builds a route request straight from the URI and returns the router's success flag, so a
    // failed route gives false.
    return BLRouter.routeTo(new RouteRequest.Builder(uri).build(), getHostContext()).isSuccess();
  }

  @Override
  public void release() {
    // After release, isDestroyed returns true and loadUrl returns false without routing.
    setHostContext(null);
  }

  public void setHostContext(Activity hostContext) {
    this.hostContext = hostContext;
  }
}
