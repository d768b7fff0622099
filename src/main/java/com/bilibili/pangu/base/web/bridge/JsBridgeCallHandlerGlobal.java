/*
 * Global JS bridge handler offering two calls, getContainerInfo and closeBrowser, which
 * invokeNative routes by name while ignoring any other name. getContainerInfo gathers app, device
 * and network details, the behavior's container name and its extra fields into one JSON object and
 * sends it back through the callback id. closeBrowser replies first, then asks the behavior to
 * close on the UI thread. A nested factory remembers the last handler it made so its behavior can
 * be swapped.
 */
package com.bilibili.pangu.base.web.bridge;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliConfig;
import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.lib.buvid.BuvidHelper;
import com.bilibili.lib.foundation.Foundation;

public final class JsBridgeCallHandlerGlobal extends BaseJsBridgeCallHandlerV2<JsBridgeCallHandlerGlobal.IJsBridgeGlobalBehaviorV2> {

  private static final String HANDLER_CLOSE_BROWSER = "closeBrowser";
  private static final String HANDLER_GET_CONTAINER_INFO = "getContainerInfo";

  public JsBridgeCallHandlerGlobal(@Nullable IJsBridgeGlobalBehaviorV2 jsBridgeBehavior) {
    super(jsBridgeBehavior);
  }

  @NonNull
  @Override
  protected String[] getSupportFunctions() {
    // Each name here needs a matching case in invokeNative, or calls to it reach the default
    // branch and do nothing.
    return new String[]{HANDLER_GET_CONTAINER_INFO, HANDLER_CLOSE_BROWSER};
  }

  @Override
  protected void invokeNative(@NonNull String functionName, @Nullable JSONObject params, @Nullable String callbackId) {
    switch (functionName) {
      case HANDLER_GET_CONTAINER_INFO:
        handleGetContainerInfo(params, callbackId);
        break;
      case HANDLER_CLOSE_BROWSER:
        handleCloseBrowser(params, callbackId);
        break;
      default:
        break;
    }
  }

  private void handleCloseBrowser(@Nullable JSONObject params, @Nullable String callbackId) {
    // The reply goes out before the close is queued; an empty callback id skips the reply but
    // still closes.
    if (!TextUtils.isEmpty(callbackId)) {
      callbackToJS(callbackId);
    }
    runOnUiThread(() -> closeBrowserOnUiThread());
  }

  private void handleGetContainerInfo(@Nullable JSONObject params, @Nullable String callbackId) {
    IJsBridgeGlobalBehaviorV2 behavior = getJBBehavior();
    // With no callback id the result has nowhere to go, and with no behavior there is no container
    // name, so either case returns without a reply.
    if (TextUtils.isEmpty(callbackId) || behavior == null) {
      return;
    }
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("platform", "android");
    jsonObject.put("device", "phone");
    jsonObject.put("build", Integer.valueOf(Foundation.instance().getApps().getVersionCode()));
    String model = Build.MODEL;
    String modelName = model;
    // Fall back to brand, then manufacturer, when the model is unknown
    if (TextUtils.isEmpty(model)) {
      modelName = Build.BRAND;
      if (TextUtils.isEmpty(modelName)) {
        modelName = Build.MANUFACTURER;
      }
    }
    // If model, brand and manufacturer are all empty, modelName is left out instead of being sent
    // empty.
    if (!TextUtils.isEmpty(modelName)) {
      jsonObject.put("modelName", modelName);
    }
    // The same state goes under two keys that differ only in case, each filled by its own
    // getNetworkState call.
    jsonObject.put("networkstate", getNetworkState());
    jsonObject.put("networkState", getNetworkState());
    jsonObject.put("containerName", behavior.getContainerName());
    jsonObject.put("channel", Foundation.instance().getApps().getChannel());
    String androidVersion = Build.VERSION.RELEASE;
    jsonObject.put("osVer", androidVersion);
    jsonObject.put("mobi_app", Foundation.instance().getApps().getMobiApp());
    jsonObject.put("appKey", BiliConfig.getAppKey());
    jsonObject.put("buvid", BuvidHelper.getBuvid());
    String deviceNameForBubbler = Build.MANUFACTURER;
    // Manufacturer and raw Build.MODEL are joined with no separator, even when modelName fell
    // back: maker "Foo" and model "Bar1" give "FooBar1".
    String deviceName = deviceNameForBubbler + model;
    jsonObject.put("deviceName", deviceName);
    // For example release "13" with deviceName "FooBar1" gives "Android13FooBar1".
    jsonObject.put("devicePlatform", "Android" + androidVersion + deviceName);
    JSONObject info = behavior.getExtraInfoContainerInfo();
    // Extra fields are copied last, so a key matching one above overwrites the built-in value.
    if (info != null && !info.isEmpty()) {
      for (String key : info.keySet()) {
        jsonObject.put(key, info.get(key));
      }
    }
    callbackToJS(callbackId, new Object[]{jsonObject});
  }

  // Maps the connectivity type to the value reported to JS: 1 -> 2, 2 -> 1, anything else -> 0
  private int getNetworkState() {
    int state = ConnectivityMonitor.getInstance().getNetwork();
    if (state == 1) {
      return 2;
    }
    if (state != 2) {
      return 0;
    }
    return 1;
  }

  private void closeBrowserOnUiThread() {
    // The behavior is read when the task runs, so a release or swap after queueing is seen; null
    // skips the close.
    IJsBridgeGlobalBehaviorV2 globalBehavior = getJBBehavior();
    if (globalBehavior != null) {
      globalBehavior.closeBrowser();
    }
  }

  @NonNull
  @Override
  protected final String getTag() {
    return "BiliJsBridgeCallHandlerGlobal";
  }

  /**
   * Host side of the global handler: closing the container, naming it, and giving extra fields
   * merged into the getContainerInfo reply.
   */
  public interface IJsBridgeGlobalBehaviorV2 extends IJsBridgeBehavior {

    void closeBrowser();

    @NonNull
    String getContainerName();

    @Nullable
    JSONObject getExtraInfoContainerInfo();
  }

  public static final class JsBridgeHandleGlobalFactoryV2 implements JsBridgeCallHandlerFactoryV2 {

    @Nullable
    private JsBridgeCallHandlerGlobal handler;

    @Nullable
    private IJsBridgeGlobalBehaviorV2 behavior;

    public JsBridgeHandleGlobalFactoryV2(@Nullable IJsBridgeGlobalBehaviorV2 behavior) {
      this.behavior = behavior;
    }

    @Override
    @Nullable
    public JsBridgeCallHandlerGlobal create() {
      // Each create replaces the stored handler; earlier handlers keep the behavior they were
      // built with.
      this.handler = new JsBridgeCallHandlerGlobal(behavior);
      return handler;
    }

    public void setJsBridgeBehavior(IJsBridgeGlobalBehaviorV2 behavior) {
      // Before any create there is no handler, so the call has no effect; the behavior field stays
      // as given, so later create calls still use it.
      if (handler != null) {
        handler.setJsBridgeBehavior(behavior);
      }
    }
  }
}
