/*
 * Acts as a FrameLayout that satisfies IBiliWebView while doing nothing. Loads, navigation,
 * zooming, JavaScript calls and client or listener setters all return without effect. Queries
 * answer false, 0, null or a fixed value. Several inherited View methods are emptied too,
 * including setLayerType, scrollTo, scrollBy, setTag, post, removeView, removeAllViews and the
 * touch and long-click listener setters. Its settings come from EmptyKt's shared settings object,
 * and getWebViewWrapper returns this view, so code that unwraps it still ends up here.
 */
package com.bilibili.app.comm.bh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bilibili.app.comm.bhwebview.api.IBiliHitTestResult;
import com.bilibili.app.comm.bhwebview.api.IBiliWebBackForwardList;
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient;
import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings;
import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient;
import com.bilibili.app.comm.bhwebview.api.IWebBehaviorObserver;
import com.bilibili.app.comm.bhwebview.api.IWebViewClientInterceptor;
import com.bilibili.app.comm.bh.interfaces.DownloadListener;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebViewCallbackClient;

import java.util.Map;

public final class EmptyWebView extends FrameLayout implements IBiliWebView {

    /**
     * All three constructors only forward to FrameLayout; nothing else needs initializing, because
     * every method returns constants.
     */
    public EmptyWebView(Context context) {
        super(context);
    }

    public EmptyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {

    }

    @Override
    public IBiliWebSettings getIBiliWebSettings() {
        // Returns EmptyKt's shared settings object, so every EmptyWebView reports the same fixed
        // settings.
        return EmptyKt.getEmptyIBiliWebSettings();
    }

    @Override
    public void setWebChromeClient(IBiliWebChromeClient webChromeClient) {

    }

    @Override
    public void internalLoadUrl(String url) {

    }

    @Override
    public void loadData(String data, String mimeType, String code) {

    }

    @Override
    public void super_invalidate() {

    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {

    }

    @Override
    public void documentHasImages(Message response) {

    }

    @Override
    public boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    public void goBackOrForward(int step) {

    }

    @Override
    public void pauseTimers() {

    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    /**
     * Neither scrollTo nor scrollBy moves the view, because both bodies are empty; getWebScrollX
     * and getWebScrollY report 0.
     */
    @Override
    public void scrollTo(int x, int y) {

    }

    @Override
    public void scrollBy(int dx, int dy) {

    }

    @Override
    public void setWebViewCallbackClient(WebViewCallbackClient client) {

    }

    @Override
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    @Override
    public void setVerticalTrackDrawable(Drawable drawable) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void removeAllViews() {

    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String code, String history) {

    }

    @Override
    public void setHorizontalTrackDrawable(Drawable drawable) {

    }

    @Override
    public void clearSslPreferences() {

    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return false;
    }

    @Override
    public ViewParent getParentView() {
        return null;
    }

    @Override
    public void removeWebBehaviorObserver() {

    }

    @Override
    public boolean isCurrentPageRedirected() {
        return false;
    }

    @Override
    public IBiliWebView getWebViewWrapper() {
        // Returns itself, so code that unwraps the view gets the same empty view back.
        return this;
    }

    @Override
    public int getWebScrollY() {
        return 0;
    }

    @Override
    public void resumeTimers() {

    }

    @Override
    public boolean x5WebViewExtentionExist() {
        return false;
    }

    @Override
    public int computeVerticalScrollRange() {
        return 0;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void setWebViewInterceptor(IWebViewClientInterceptor interceptor) {

    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public boolean zoomOut() {
        return false;
    }

    /**
     * Never calls resultCallback, so code waiting for a script result receives nothing.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {

    }

    @Override
    public void clearFormData() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {

    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void requestImageRef(Message response) {

    }

    @Override
    public boolean canGoBackOrForward(int step) {
        return false;
    }

    @Override
    public View getInnerView() {
        return null;
    }

    @Override
    public Object getTag(int key) {
        // Both tag getters return null and both tag setters drop their value, so View tags cannot
        // be stored on this view.
        return null;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return 0;
    }

    @Override
    public void setWebViewBackground(Drawable drawable) {

    }

    @Override
    public void setDebuggable(boolean debuggable) {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public boolean post(Runnable action) {
        // Returns false and never runs action; the runnable is neither queued nor executed.
        return false;
    }

    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {

    }

    @Override
    public void clearMatches() {

    }

    @Override
    public void setInitialScale(int scaleInPercent) {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void setTag(int key, Object tag) {

    }

    /**
     * Empty override, so removeView leaves the child attached.
     */
    @Override
    public void removeView(View view) {

    }

    @Override
    public int getCoreWebViewType() {
        return 0;
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public void setTag(Object tag) {

    }

    @Override
    public long getWebViewInitEndTs() {
        // Both init timestamps are -1, whereas the other numeric getters mostly return 0.
        return -1;
    }

    @Override
    public void setWebBehaviorObserver(IWebBehaviorObserver observer) {

    }

    @Override
    public long getWebViewInitStartTs() {
        return -1;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {

    }

    @Override
    public int getOfflineStatus() {
        return 0;
    }

    @Override
    public float getScale() {
        // Reports a scale of 1.0f, and zoomIn and zoomOut both return false.
        return 1.0f;
    }

    @Override
    public String getOfflineModVersion() {
        return null;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public boolean zoomIn() {
        return false;
    }

    @Override
    public IBiliHitTestResult getBiliHitTestResult() {
        // Returns null, so callers must handle a missing hit-test result.
        return null;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return 0;
    }

    @Override
    public void setWebViewClient(IBiliWebViewClient webViewClient) {

    }

    @Override
    public void invokeZoomPicker() {

    }

    @Override
    public boolean super_onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void reload() {

    }

    @Override
    public void setDownloadListener(DownloadListener listener) {

    }

    @Override
    public String getOfflineModName() {
        return null;
    }

    @Override
    public int getWebScrollX() {
        return 0;
    }

    @Override
    public void super_computeScroll() {

    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return 0;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {

    }

    @Override
    public int computeVerticalScrollExtent() {
        return 0;
    }

    @Override
    public IBiliWebBackForwardList copyIBiliBackForwardList() {
        // Returns null rather than an empty BiliWebBackForwardList.
        return null;
    }

    @Override
    public void goBack() {

    }

    @Override
    public int computeHorizontalScrollOffset() {
        return 0;
    }

    @Override
    public void flingScroll(int vx, int vy) {

    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {

    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    /**
     * The response Message is never sent, as with documentHasImages and requestImageRef.
     */
    @Override
    public void requestFocusNodeHref(Message response) {

    }
}
