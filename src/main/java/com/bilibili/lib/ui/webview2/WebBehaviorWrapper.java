/*
 * Declares the host actions that WebBehavior forwards to one for one. Implementations come from
 * WebConfig's behavior delegate and also receive reset when WebProxy.onDestroy tears the page
 * down.
 */
package com.bilibili.lib.ui.webview2;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

public interface WebBehaviorWrapper {
     void attach(AppCompatActivity activity);

     void closeBrowser();

     JSONObject getWebContainerInfo();

     void hideNavigation();

     void loadNewUrl(Uri uri, boolean forceLoad);

     void reset();

     void runOnUiThread(Runnable action);

     void setShareContent(String shareContent);

     void setTitle(String title);

     @Deprecated
     void showShare();

     void showShare(String shareContent);
}
