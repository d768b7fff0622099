package com.bilibili.app.comm.bh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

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

/**
 * Common interface over the concrete web view implementations.
 */
public interface IBiliWebView {
    /**
     * Tells callers which concrete core backs this instance, so core-specific handling can branch
     * on it.
     */
    int getCoreWebViewType();

    IBiliWebBackForwardList copyIBiliBackForwardList();

    void setWebViewClient(IBiliWebViewClient client);

    void setWebChromeClient(IBiliWebChromeClient client);

    /**
     * Adds a JavaScript interface to the main frame.
     *
     * @param object Object to bind to JavaScript
     * @param name   Name for the object
     */
    void addJavascriptInterface(Object object, String name);

    /**
     * Removes a previously added JavaScript interface with the given name.
     *
     * @param name The name to remove.
     */
    void removeJavascriptInterface(String name);

    void destroy();

    /**
     * Gets the url for the current page.
     *
     * @return the url for the current page
     */
    String getUrl();

    /**
     * Gets the url of original page.
     *
     * @return the original url for the current page
     */
    String getOriginalUrl();

    /**
     * Gets the title for the current page.
     *
     * @return the title for the current page
     */
    String getTitle();

    boolean isCurrentPageRedirected();

    /**
     * Gets the favicon for the current page.
     *
     * @return the favicon for the current page
     */
    Bitmap getFavicon();

    /**
     * Gets the progress for the current page.
     *
     * @return the progress for the current page
     */
    int getProgress();

    /**
     * Gets the height of the HTML content.
     *
     * @return the height of the HTML content
     */
    int getContentHeight();

    /**
     * Return the View held by IBiliWebView
     */
    View getInnerView();

    boolean canGoBackOrForward(int steps);

    int getWebScrollX();

    int getWebScrollY();

    float getScale();

    int computeHorizontalScrollRange();
    int computeHorizontalScrollOffset();
    int computeHorizontalScrollExtent();
    int computeVerticalScrollRange();
    int computeVerticalScrollOffset();
    int computeVerticalScrollExtent();

    void flingScroll(int vx, int vy);

    boolean canGoBack();

    boolean canGoForward();

    boolean zoomOut();

    boolean zoomIn();

    void goBack();

    void goForward();

    /**
     * Takes the same step count that canGoBackOrForward checks.
     */
    void goBackOrForward(int i);

    void reload();

    void super_invalidate();

    boolean super_onTouchEvent(MotionEvent event);

    void super_onScrollChanged(int l, int t, int oldl, int oldt);

    void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    ViewParent getParentView();

    Context getContext();

    void scrollBy(int x, int y);

    void scrollTo(int x, int y);

    boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                               int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

    void super_computeScroll();

    boolean super_dispatchTouchEvent(MotionEvent event);

    boolean super_onInterceptTouchEvent(MotionEvent event);

    void setDownloadListener(DownloadListener listener);

    boolean post(Runnable action);

    IBiliWebView getWebViewWrapper();

    long getWebViewInitStartTs();

    long getWebViewInitEndTs();

    void internalLoadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                             String historyUrl);

    void loadData(String data, String mimeType, String encoding);

    void stopLoading();

    void loadUrl(String url);

    /**
     * Same load as loadUrl(String) plus extra request headers, with the map going from header name
     * to value.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    /**
     * Counterpart of setWebBehaviorObserver.
     */
    void removeWebBehaviorObserver();

    int getOfflineStatus();

    void setWebViewInterceptor(IWebViewClientInterceptor interceptor);

    void pauseTimers();

    void resumeTimers();

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void clearFormData();

    void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled);

    void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled);

    void setHorizontalTrackDrawable(Drawable drawable);

    void setVerticalTrackDrawable(Drawable drawable);

    void removeAllViews();

    boolean pageUp(boolean canScrollToTop);

    boolean pageDown(boolean canScrollToBottom);

    IBiliWebSettings getIBiliWebSettings();

    void clearMatches();

    void clearSslPreferences();

    void setWebViewCallbackClient(WebViewCallbackClient client);

    /**
     * The result arrives later through resultCallback, not as a return value.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);


    void setLayerType(int layerType, Paint paint);

    void setOnTouchListener(View.OnTouchListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void removeView(View view);

    void setWebViewBackground(Drawable background);

    /**
     * Takes a Message instead of returning a value, as do requestImageRef and documentHasImages;
     * the answer is delivered through it.
     */
    void requestFocusNodeHref(Message message);

    void requestImageRef(Message message);

    String getOfflineModVersion();

    String getOfflineModName();

    void setTag(Object tag);

    void setTag(int key, Object tag);

    Object getTag();

    Object getTag(int key);

    boolean isDebuggable();

    void setDebuggable(boolean debugable);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    void setInitialScale(int scale);

    void setWebBehaviorObserver(IWebBehaviorObserver webBehaviorObserver);

    IBiliHitTestResult getBiliHitTestResult();

    void documentHasImages(Message msg);

    boolean x5WebViewExtentionExist();

    void invokeZoomPicker();

    /**
     * Holds a static reload that ignores its argument and does nothing.
     */
    final class DefaultImpls {
        public static void reload(IBiliWebView iBiliWebView) {
        }
    }
}
