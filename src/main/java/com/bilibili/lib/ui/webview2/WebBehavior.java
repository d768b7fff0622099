/*
 * Gives a web page a fixed set of host actions, such as closing, titles, navigation, sharing and
 * loading URLs. Each call is forwarded to a WebBehaviorWrapper that WebConfig supplies once, at
 * construction. When no wrapper is supplied, every action is a no-op and the container info is an
 * empty JSON object, so callers need no null checks. attach and reset move the activity reference
 * in and out around the host's lifecycle.
 */
package com.bilibili.lib.ui.webview2;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

public class WebBehavior {

    /**
     * Resolved once in the constructor and never reassigned, so a later WebConfig change does not
     * reach existing instances.
     */
    @Nullable
    private WebBehaviorWrapper wrapper;
    protected AppCompatActivity mActivity;

    public WebBehavior(AppCompatActivity activity) {
        mActivity = activity;
        wrapper = WebConfig.getInstance().getDefaultWebBehaviorWrapper(mActivity);
    }

    public void attach(AppCompatActivity activity) {
        mActivity = activity;
        if (wrapper != null) {
            wrapper.attach(mActivity);
        }
    }

    public void closeBrowser() {
        if (wrapper != null) {
            wrapper.closeBrowser();
        }
    }

    public JSONObject getWebContainerInfo() {
        if (wrapper != null) {
            return wrapper.getWebContainerInfo();
        }
        // A new empty object is returned on every call when there is no wrapper.
        return new JSONObject();
    }

    public void hideNavigation() {
        if (wrapper != null) {
            wrapper.hideNavigation();
        }
    }

    public void loadNewUrl(Uri uri, boolean forceLoad) {
        if (wrapper != null) {
            wrapper.loadNewUrl(uri, forceLoad);
        }
    }

    /**
     * The wrapper is reset first, then the activity is cleared, so a reset instance holds no
     * activity until attach runs again.
     */
    public void reset() {
        if (wrapper != null) {
            wrapper.reset();
        }
        mActivity = null;
    }

    /**
     * Without a wrapper the action is dropped, not run on any thread.
     */
    protected void runOnUiThread(Runnable action) {
        if (wrapper != null) {
            wrapper.runOnUiThread(action);
        }
    }

    public void setShareContent(String shareContent) {
        if (wrapper != null) {
            wrapper.setShareContent(shareContent);
        }
    }

    public void setTitle(String title) {
        if (wrapper != null) {
            wrapper.setTitle(title);
        }
    }

    @Deprecated
    public void showShare() {
        if (wrapper != null) {
            wrapper.showShare();
        }
    }

    public void showShare(String shareContent) {
        if (wrapper != null) {
            wrapper.showShare(shareContent);
        }
    }
}
