/*
 * Gives every chrome callback a fixed default, so a subclass overrides only the hooks it needs.
 * Requests that hand over a callback are answered at once: openFileChooser delivers null,
 * geolocation gets both flags false, and quota updaters receive a size. JavaScript dialog, window
 * and file-chooser hooks return false without touching their result objects. Notifications such as
 * title, icon and progress are ignored. Console messages of the bh type are wrapped in
 * ConsoleMessageAdapter and sent to the API overload, so overriding that one overload covers both
 * message types.
 */
package com.bilibili.app.comm.bh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.bilibili.app.comm.bh.interfaces.ConsoleMessage;
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient;
import com.bilibili.app.comm.bh.interfaces.GeolocationPermissionsCallback;
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsPromptResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.QuotaUpdater;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;

public class BiliWebChromeClient implements IBiliWebChromeClient {

    /**
     * Declares no members of its own, so it is the API's FileChooserParams reached under this
     * class's name.
     */
    public abstract static class FileChooserParams extends IBiliWebChromeClient.FileChooserParams {

    }

    @Override
    public void onCloseWindow(BiliWebView window) {

    }

    @Override
    public void onReceivedIcon(BiliWebView view, Bitmap icon) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Delivers null as the chosen file, so no file is picked; a null callback is skipped
        // rather than called.
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Answers with both boolean flags false. Unlike the quota and file callbacks, callback is
        // not null-checked, so a null callback throws NullPointerException here.
        callback.invoke(origin, false, false);
    }

    @Override
    public boolean onCreateWindow(BiliWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // Returns false and never touches resultMsg, so this client opens no new window.
        return false;
    }

    @Override
    public void onRequestFocus(BiliWebView view) {

    }

    /**
     * This and the prompt, confirm and before-unload hooks all return false and never confirm or
     * cancel their result object.
     */
    @Override
    public boolean onJsAlert(BiliWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(BiliWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(BiliWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(BiliWebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        // Returns true, the only JavaScript hook in this class that does.
        return true;
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public android.graphics.Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public android.view.View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public boolean onConsoleMessage(com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage console) {
        return false;
    }

    @Override
    public void onReceivedTitle(BiliWebView view, String title) {

    }

    @Override
    public void onProgressChanged(BiliWebView view, int newProgress) {

    }

    @Override
    public void onReceivedTouchIconUrl(BiliWebView view, String url, boolean precomposed) {

    }

    /**
     * Never invokes callback, so no visited-history array is ever delivered.
     */
    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

    }

    @Override
    public boolean onShowFileChooser(BiliWebView view, ValueCallback<android.net.Uri[]> uploadFile, IBiliWebChromeClient.FileChooserParams fileChooserParams) {
        // Returns false and leaves uploadFile uncalled, unlike openFileChooser, which answers its
        // callback with null.
        return false;
    }

    // Wraps the message into the API type and forwards it to the API overload.
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return onConsoleMessage(new ConsoleMessageAdapter(consoleMessage));
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
        if (quotaUpdater != null) {
            // Passes back the same quota value it received; requiredStorage is not used.
            quotaUpdater.updateQuota(quota);
        }
    }

    @Override
    public void onPermissionRequest(IPermissionRequest request, Activity activity) {
        // Forwards this client to the interface's DefaultImpls, so the outcome is whatever the
        // interface defines for this hook.
        IBiliWebChromeClient.DefaultImpls.onPermissionRequest(this, request, activity);
    }

    @Override
    public void onShowCustomView(android.view.View view, int requestedOrientation, CustomViewCallback callback) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    @Override
    public void onShowCustomView(android.view.View view, CustomViewCallback callback) {

    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
        if (quotaUpdater != null) {
            // Answers with estimatedSize regardless of the other figures; for example,
            // currentQuota 5 MB and estimatedSize 8 MB yields updateQuota(8 MB).
            quotaUpdater.updateQuota(estimatedSize);
        }
    }
}
