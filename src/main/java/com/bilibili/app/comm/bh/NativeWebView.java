/*
 * Implements IBiliWebView directly on the platform WebView: most members forward to the matching
 * platform method, a few return fixed answers, and host supplies the redirect state and the
 * activity reference. Clients given to setWebViewClient and setWebChromeClient are wrapped in
 * ClientAdapter and ChromeAdapter, inner classes that read host, so each callback reaches the bh
 * client with the BiliWebView instead of this view. Platform requests, errors, results and
 * callbacks are handed over through small wrappers that read from the platform object when asked.
 * The super_ methods give the host the base View and WebView behaviour even where a subclass
 * overrides it.
 */
package com.bilibili.app.comm.bh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bilibili.app.comm.bh.interfaces.DownloadListener;
import com.bilibili.app.comm.bhwebview.api.IBiliHitTestResult;
import com.bilibili.app.comm.bhwebview.api.IBiliWebBackForwardList;
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient;
import com.bilibili.app.comm.bhwebview.api.IBiliWebHistoryItem;
import com.bilibili.app.comm.bhwebview.api.IBiliWebSettings;
import com.bilibili.app.comm.bhwebview.api.IBiliWebViewClient;
import com.bilibili.app.comm.bhwebview.api.IWebBehaviorObserver;
import com.bilibili.app.comm.bhwebview.api.IWebViewClientInterceptor;
import com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage;
import com.bilibili.app.comm.bhwebview.api.interfaces.IPermissionRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsPromptResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.JsResult;
import com.bilibili.app.comm.bhwebview.api.interfaces.SslError;
import com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebViewCallbackClient;

import java.util.Map;

/**
 * The system WebView core (type 2). The bh clients get the host BiliWebView as their view; the
 * platform callbacks and their arguments are adapted to the bh api types.
 */
@SuppressLint("ViewConstructor")
public class NativeWebView extends WebView implements IBiliWebView {
    /**
     * The BiliWebView passed to every bh callback in place of this view; set once at construction.
     */
    private final BiliWebView host;
    /**
     * Only stored here and read back by isDebuggable.
     */
    private boolean debuggable;
    private IWebBehaviorObserver behaviorObserver;

    /**
     * All three constructors mirror WebView's constructors and only add the host.
     */
    public NativeWebView(BiliWebView host, Context context) {
        super(context);
        this.host = host;
    }

    public NativeWebView(BiliWebView host, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.host = host;
    }

    public NativeWebView(BiliWebView host, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.host = host;
    }

    @Override
    public int getCoreWebViewType() {
        return 2;
    }

    @Override
    public boolean x5WebViewExtentionExist() {
        return false;
    }

    @Override
    public IBiliWebSettings getIBiliWebSettings() {
        // Builds a new NativeWebSettings on every call, each wrapping the WebView's own settings
        // object, so changes made through any of them reach the same settings.
        return new NativeWebSettings(getSettings());
    }

    @Override
    public View getInnerView() {
        // This object is both the view to add to a layout and the wrapper, so getInnerView and
        // getWebViewWrapper return the same instance.
        return this;
    }

    @Override
    public IBiliWebView getWebViewWrapper() {
        return this;
    }

    @Override
    public void internalLoadUrl(String url) {
        // Calls WebView.loadUrl directly, so a loadUrl override in a subclass is skipped.
        super.loadUrl(url);
    }

    @Override
    public boolean isCurrentPageRedirected() {
        // The redirect flag is kept by the host, not by this view.
        return host.isCurrentPageRedirected();
    }

    @Override
    public IBiliWebBackForwardList copyIBiliBackForwardList() {
        // copyBackForwardList returns a snapshot, so the adapter keeps describing the list as it
        // was at this call, even after later navigation.
        WebBackForwardList list = copyBackForwardList();
        return new IBiliWebBackForwardList() {
            public int getCurrentIndex() { return list.getCurrentIndex(); }
            // History items are wrapped again on each lookup, and a null platform item stays null.
            public IBiliWebHistoryItem getCurrentItem() { return item(list.getCurrentItem()); }
            public IBiliWebHistoryItem getItemAtIndex(int index) { return item(list.getItemAtIndex(index)); }
            public int getSize() { return list.getSize(); }
        };
    }

    /**
     * Returns null for null; otherwise it returns a wrapper that reads each field from the
     * platform item when asked.
     */
    private static IBiliWebHistoryItem item(WebHistoryItem item) {
        return item == null ? null : new IBiliWebHistoryItem() {
            public Bitmap getItemFavicon() { return item.getFavicon(); }
            public String getItemOriginalUrl() { return item.getOriginalUrl(); }
            public String getItemTitle() { return item.getTitle(); }
            public String getItemUrl() { return item.getUrl(); }
        };
    }

    @Override
    public IBiliHitTestResult getBiliHitTestResult() {
        // The hit test result is taken once, here; the returned object keeps reporting that
        // result, not later touches.
        HitTestResult result = getHitTestResult();
        return new IBiliHitTestResult() {
            public String getHitTestResultExtra() { return result.getExtra(); }
            public int getHitTestResultType() { return result.getType(); }
        };
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The bh callback is passed to the platform call unchanged, which the language allows only
        // because the bh ValueCallback type is also an android.webkit.ValueCallback.
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // The method reference turns the bh listener into a platform DownloadListener that takes
        // the platform's five arguments; null clears the listener.
        super.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public void setWebViewClient(IBiliWebViewClient client) {
        // A null client installs a plain WebViewClient instead of null, unlike setWebChromeClient,
        // which passes null to clear its client.
        super.setWebViewClient(client == null ? new WebViewClient() : new ClientAdapter(client));
    }

    @Override
    public void setWebChromeClient(IBiliWebChromeClient client) {
        super.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
    }

    @Override
    public void setWebViewCallbackClient(WebViewCallbackClient client) {
    }

    @Override
    public void setWebViewInterceptor(IWebViewClientInterceptor interceptor) {
    }

    @Override
    public void setWebBehaviorObserver(IWebBehaviorObserver observer) {
        behaviorObserver = observer;
    }

    @Override
    public void removeWebBehaviorObserver() {
        behaviorObserver = null;
    }

    @Override
    public int getOfflineStatus() {
        // Fixed answers: status -1, no offline module name or version, and zero init timestamps.
        return -1;
    }

    @Override
    public String getOfflineModVersion() {
        return null;
    }

    @Override
    public String getOfflineModName() {
        return null;
    }

    @Override
    public long getWebViewInitStartTs() {
        return 0;
    }

    @Override
    public long getWebViewInitEndTs() {
        return 0;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    @Override
    public void setWebViewBackground(Drawable background) {
        // Uses View.setBackground, so a null drawable removes the background.
        setBackground(background);
    }

    @Override
    public void setHorizontalTrackDrawable(Drawable drawable) {
        setHorizontalScrollbarTrackDrawable(drawable);
    }

    @Override
    public void setVerticalTrackDrawable(Drawable drawable) {
        setVerticalScrollbarTrackDrawable(drawable);
    }

    @Override
    public ViewParent getParentView() {
        // getParent returns null while the view is not attached to a parent.
        return getParent();
    }

    @Override
    public int getWebScrollX() {
        // Scroll offsets come from View.getScrollX and getScrollY, in pixels.
        return getScrollX();
    }

    @Override
    public int getWebScrollY() {
        return getScrollY();
    }

    @Override
    public int computeHorizontalScrollRange() {
        // These overrides keep WebView's scroll computations but make them public, so callers can
        // reach them through the interface.
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public void super_invalidate() {
        // The super_ methods run the base View or WebView implementation, so the host can get the
        // default behaviour even when this class or a subclass overrides the normal method.
        super.invalidate();
    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                      int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Forwards all nine arguments unchanged; the result tells whether the scroll was clamped
        // at an over-scroll boundary.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void super_computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Wrapper that reads method, headers and URL from a platform request and exposes nothing else;
     * a new one is made for each callback.
     */
    private static final class Request implements WebResourceRequest {
        private final android.webkit.WebResourceRequest r;

        Request(android.webkit.WebResourceRequest r) {
            this.r = r;
        }

        public String getMethod() { return r.getMethod(); }
        public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
        public Uri getUrl() { return r.getUrl(); }
    }

    /**
     * Overrides only the callbacks it forwards; every other WebViewClient callback keeps the
     * platform's default handling.
     */
    private final class ClientAdapter extends WebViewClient {
        private final IBiliWebViewClient client;

        ClientAdapter(IBiliWebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each forward replaces the platform view argument with host.
            client.onPageStarted(host, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(host, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            client.onPageCommitVisible(host, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(host, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(host, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
            // Only the request-based overload is overridden, and the client's answer goes back to
            // the platform unchanged.
            return client.shouldOverrideUrlLoading(host, new Request(request));
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, android.webkit.WebResourceRequest request) {
            // null means the client supplies no response, and the platform loads the request
            // itself.
            WebResourceResponse r = client.shouldInterceptRequest(host, new Request(request));
            if (r == null) {
                return null;
            }
            // A positive status code selects the constructor that also carries the status, reason
            // phrase and headers. With status 0, only the MIME type, encoding and data are passed,
            // so any reason or headers the client set are dropped.
            return r.getStatusCode() > 0
                    ? new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getStatusCode(), r.getReasonPhrase(), r.getResponseHeaders(), r.getData())
                    : new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
        }

        @Override
        public void onReceivedError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
            // The error is wrapped lazily: its description and code are read from the platform
            // error when the client asks.
            client.onReceivedError(host, new Request(request), new WebResourceError() {
                public CharSequence getDescription() { return error.getDescription(); }
                public int getErrorCode() { return error.getErrorCode(); }
            });
        }

        @Override
        public void onReceivedHttpError(WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response) {
            // Builds a new bh WebResourceResponse from the six values of the platform response.
            client.onReceivedHttpError(host, new Request(request), new WebResourceResponse(response.getMimeType(), response.getEncoding(),
                    response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(), response.getData()));
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            // The bh handler exposes only cancel, which is forwarded to the platform handler. The
            // SslError wrapper forwards each query, and addError changes the platform error
            // itself.
            client.onReceivedSslError(host, new SslErrorHandler() {
                public void cancel() { handler.cancel(); }
            }, new SslError() {
                public boolean addError(int e) { return error.addError(e); }
                public SslCertificate getCertificate() { return error.getCertificate(); }
                public int getPrimaryError() { return error.getPrimaryError(); }
                public String getUrl() { return error.getUrl(); }
                public boolean hasError(int e) { return error.hasError(e); }
            });
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The client's boolean is returned to the platform unchanged.
            return client.onRenderProcessGone(host, detail);
        }
    }

    /**
     * Like ClientAdapter, it forwards a fixed set of callbacks with host as the view; all others
     * keep WebChromeClient's defaults.
     */
    private final class ChromeAdapter extends WebChromeClient {
        private final IBiliWebChromeClient client;

        ChromeAdapter(IBiliWebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is passed as the platform reports it, an int percentage.
            client.onProgressChanged(host, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            client.onReceivedTitle(host, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            client.onReceivedIcon(host, icon);
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage m) {
            // Each console message is wrapped in an adapter that reads from the platform message,
            // and the client's boolean is returned.
            return client.onConsoleMessage(new ConsoleMessage() {
                public int lineNumber() { return m.lineNumber(); }
                public String message() { return m.message(); }
                // The level is mapped by constant name: a platform WARNING becomes
                // MessageLevel.valueOf("WARNING"). A name missing from the bh enum would throw
                // IllegalArgumentException.
                public MessageLevel messageLevel() { return MessageLevel.valueOf(m.messageLevel().name()); }
                public String sourceId() { return m.sourceId(); }
            });
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            // The client's answer returns to the platform unchanged, and the same holds for
            // onJsConfirm.
            return client.onJsAlert(host, url, message, jsResult(result));
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
            return client.onJsConfirm(host, url, message, jsResult(result));
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
            // The bh prompt result exposes only confirm(value), which is forwarded to the platform
            // result.
            return client.onJsPrompt(host, url, message, defaultValue, new JsPromptResult() {
                public void confirm(String value) { result.confirm(value); }
            });
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // callback::invoke adapts the platform callback, so the client's origin, allow and
            // retain answer goes straight to it.
            client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // grant and deny act on the platform request, origin and resources are read from it
            // when asked, and the host's activity reference is passed along.
            client.onPermissionRequest(new IPermissionRequest() {
                public void deny() { request.deny(); }
                public Uri getOrigin() { return request.getOrigin(); }
                public String[] getResources() { return request.getResources(); }
                public void grant(String[] resources) { request.grant(resources); }
            }, host.getActivityRef());
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view is passed on as the platform gave it, not replaced by host, and
            // hiding is reported back through onCustomViewHidden.
            client.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            client.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
            // The platform file callback becomes a bh callback through onReceiveValue, and the
            // chooser parameters are read from the platform object when asked. The client's
            // boolean is returned unchanged.
            return client.onShowFileChooser(host, callback::onReceiveValue, new IBiliWebChromeClient.FileChooserParams() {
                public Intent createIntent() { return params.createIntent(); }
                public String[] getAcceptTypes() { return params.getAcceptTypes(); }
                public CharSequence getTitle() { return params.getTitle(); }
                public String getFilenameHint() { return params.getFilenameHint(); }
                public int getMode() { return params.getMode(); }
                public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }
            });
        }

        private JsResult jsResult(android.webkit.JsResult result) {
            return new JsResult() {
            };
        }
    }
}
