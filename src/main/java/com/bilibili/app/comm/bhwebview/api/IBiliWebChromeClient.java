/*
 * Declares the browser-chrome callbacks a web view core forwards to the app, each taking the bh
 * BiliWebView rather than a platform view. It covers JavaScript dialogs, window creation and
 * closing, progress, title and icon updates, fullscreen custom views, file choosers, geolocation
 * and permission prompts, and storage quota requests. Dialog, quota and file chooser callbacks
 * receive a result, updater or callback object that the client completes. DefaultImpls gives
 * onPermissionRequest an empty default body.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage;
import com.bilibili.app.comm.bh.interfaces.GeolocationPermissionsCallback;
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsPromptResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.QuotaUpdater;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;

public interface IBiliWebChromeClient {

    /**
     * Passed with each onShowCustomView call so the receiver can report, through
     * onCustomViewHidden, that the custom view is gone.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * Describes one file chooser request for onShowFileChooser: accepted types, title, filename
     * hint, an int mode, whether capture is enabled, and a createIntent factory.
     */
    public abstract static class FileChooserParams {
        public abstract Intent createIntent();

        public abstract String[] getAcceptTypes();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract int getMode();

        public abstract boolean isCaptureEnabled();
    }

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> valueCallback);

    void onCloseWindow(BiliWebView biliWebView);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * Besides the view, it gets two flags on how the window was requested and a Message to send
     * back with the result.
     */
    boolean onCreateWindow(BiliWebView biliWebView, boolean isDialog, boolean isUserGesture, Message resultMessage);

    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback);

    void onHideCustomView();

    boolean onJsAlert(BiliWebView biliWebView, String url, String message, JsResult jsResult);

    boolean onJsBeforeUnload(BiliWebView biliWebView, String url, String message, JsResult jsResult);

    boolean onJsConfirm(BiliWebView biliWebView, String url, String message, JsResult jsResult);

    boolean onJsPrompt(BiliWebView biliWebView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

    boolean onJsTimeout();

    /**
     * The only callback that also receives an Activity; DefaultImpls.onPermissionRequest supplies
     * an empty body for clients that ignore permission requests.
     */
    void onPermissionRequest(IPermissionRequest request, Activity activity);

    void onProgressChanged(BiliWebView biliWebView, int newProgress);

    void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater);

    void onReceivedIcon(BiliWebView biliWebView, Bitmap bitmap);

    void onReceivedTitle(BiliWebView biliWebView, String title);

    void onReceivedTouchIconUrl(BiliWebView biliWebView, String url, boolean precomposed);

    void onRequestFocus(BiliWebView biliWebView);

    /**
     * Two overloads; this one also carries the requested screen orientation as an int.
     */
    void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback);

    void onShowCustomView(View view, CustomViewCallback customViewCallback);

    /**
     * Multi-file form returning Uri[] with FileChooserParams; openFileChooser below is the
     * single-Uri form taking the accept type and capture as plain strings.
     */
    boolean onShowFileChooser(BiliWebView biliWebView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    /**
     * Static holder for a default body that takes the client as its first argument; the method
     * does nothing.
     */
    public static final class DefaultImpls {
        public static void onPermissionRequest(IBiliWebChromeClient client, IPermissionRequest request, Activity activity) {
        }
    }
}
