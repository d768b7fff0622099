/*
 * JavaScript bridge handler for the page container, with two calls. closeBrowser replies to the
 * page and then finishes the host on the UI thread. getContainerInfo answers with the platform,
 * the OAuth session's target package and the host's signature for that package. The host comes
 * from HostBoundHandler and may be null after release, so each path checks it before use.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.lib.accountoauth.OAuthSession;

public final class GlobalHandler extends HostBoundHandler<GlobalHandler.GlobalHost> {


    public GlobalHandler(@Nullable GlobalHost host) {
        super(host);
    }

    @NonNull
    @Override
    protected final String getTag() {
        return "BiliJsBridgeCallHandlerGlobal";
    }

    @Override
    protected void invokeNative(@NonNull String method, @Nullable JSONObject args, @Nullable String callback) {
        // Method names not matched here get no reply.
        switch (method) {
            case "closeBrowser":
                handleCloseBrowser(args, callback);
                break;
            case "getContainerInfo":
                handleGetContainerInfo(args, callback);
                break;
        }
    }

    @NonNull
    @Override
    protected String[] getSupportFunctions() {
        return new String[]{
                "closeBrowser",
                "getContainerInfo"
        };
    }

    private void handleCloseBrowser(@Nullable JSONObject args, @Nullable String callback) {
        // The reply goes out first, before the finish posted below runs, and only when there is a
        // callback id.
        if (!TextUtils.isEmpty(callback)) {
            callbackToJS(callback);
        }
        // Finishing is deferred to the UI thread through runOnUiThread; the host is read again
        // there because release may clear it in between.
        runOnUiThread(() -> finishActivity());
    }

    private void finishActivity() {
        GlobalHandler.GlobalHost host = getHost();
        if (host != null) {
            host.finish();
        }
    }

    private void handleGetContainerInfo(@Nullable JSONObject args, @Nullable String callback) {
        Log.i("oauth", "jsb getContainerInfo, callbackId = " + callback);
        GlobalHandler.GlobalHost host = getHost();
        // Without a callback id or a host there is nothing to answer or sign with, so no reply is
        // sent.
        if (!TextUtils.isEmpty(callback) && host != null) {
            JSONObject wapper = new JSONObject();
            // The reply is a JSON object such as {platform: "android", package: <target package>,
            // signature: <host's signature for that package>}.
            wapper.put("platform", "android");
            String targetPkg = OAuthSession.INSTANCE.getPackageName();
             /* 获取相应应用的签名，字符串形式 */
            wapper.put("package", targetPkg);
            wapper.put("signature", host.getSignature(targetPkg));
            callbackToJS(callback, wapper);

        }
    }

    public static final class GlobalFactory implements JsBridgeCallHandlerFactoryV2 {
        /**
         * This host is passed unchanged to every handler the factory creates.
         */
        @Nullable
        private GlobalHost host;

        public GlobalFactory(@Nullable GlobalHost host) {
            this.host = host;
        }

        @Nullable
        @Override
        public GlobalHandler create() {
            return new GlobalHandler(host);
        }
    }

    /**
     * Host side of this handler: finishing the container and signing a package name, on top of the
     * lifecycle calls.
     */
    public interface GlobalHost extends HostLifecycle {
        void finish();
        public abstract java.lang.String getSignature(java.lang.String pkgName);
    }
}
