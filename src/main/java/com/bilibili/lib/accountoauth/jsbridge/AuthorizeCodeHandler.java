/*
 * JavaScript bridge handler for the OAuth web page, with one supported call, authorizeCode. That
 * call takes the code from the page's arguments, stores it in the OAuth session and delivers the
 * session result. It then marks the hosting OauthWebActivity as RESULT_OK and answers the page
 * with "OK". Host handling comes from HostBoundHandler, and the factory gives the same host to
 * every handler it creates.
 */
package com.bilibili.lib.accountoauth.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2;
import com.bilibili.common.webview.js.JsBridgeCallHandlerV2;
import com.bilibili.lib.accountoauth.OAuthSession;
import com.bilibili.lib.accountoauth.OauthWebActivity;

public final class AuthorizeCodeHandler extends HostBoundHandler<AuthorizeCodeHandler.ContextHost> {

    public AuthorizeCodeHandler(@Nullable ContextHost host) {
        super(host);
    }

    @NonNull
    @Override
    protected String getTag() {
        return "BiliJsBridgeCallHandlerAuth";
    }

    @Override
    protected void invokeNative(@NonNull String method, @Nullable JSONObject args, @Nullable String callback) {
        // Unknown method names fall through without any reply to the page.
        switch (method) {
            case "authorizeCode":
                handleAuthorizeCode(args, callback);
                break;
        }
    }

    @Override
    protected void release() {
        super.release();
    }

    @NonNull
    @Override
    protected String[] getSupportFunctions() {
        // This must list the same names that the switch in invokeNative handles.
        return new String[]{
                "authorizeCode",
        };
    }

    public interface ContextHost extends HostLifecycle {
        @Nullable
        Context getContext();
    }

    public static final class AuthorizeCodeFactory implements JsBridgeCallHandlerFactoryV2 {
        /**
         * Every handler this factory creates shares this one host, so a release from any of them
         * calls releaseHost on the object the others also hold.
         */
        @Nullable
        private ContextHost host;

        public AuthorizeCodeFactory(@Nullable ContextHost host) {
            this.host = host;
        }

        @Nullable
        @Override
        public JsBridgeCallHandlerV2 create() {
            return new AuthorizeCodeHandler(host);
        }
    }

    private void handleAuthorizeCode(@Nullable JSONObject args, @Nullable String callback) {
        // Without arguments there is no code, and the page gets no callback at all.
        if (args == null) {
            return;
        }
        String code = args.getString("code");
        // The session is updated before the activity result is set and before the reply goes to
        // the page.
        OAuthSession.INSTANCE.setCode(code);
        OAuthSession.INSTANCE.deliverResult("oauth success by web");
        try {
            // getHost() returns null after release, so this line can throw; the catch below
            // absorbs that, and the reply is still sent.
            Context ctx = getHost().getContext();
            if (ctx instanceof OauthWebActivity) {
                ((OauthWebActivity) ctx).setResult(Activity.RESULT_OK);
                Log.d("oauth", "OauthWebActivity RESULT_OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callbackToJS(callback, "OK");
    }

}
