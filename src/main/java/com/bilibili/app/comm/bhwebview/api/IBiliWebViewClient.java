/*
 * Declares the page-loading callbacks a web view core forwards to the app, using BiliWebView and
 * API-package request, response, error and handler types in place of platform ones. It covers page
 * start, commit and finish, resource loads, HTTP, SSL, auth and client-certificate events, key
 * events, scale changes, form resubmission and redirects. Request interception and URL overriding
 * come in several overloads that differ only in how the request is described.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.interfaces.ClientCertRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.HttpAuthHandler;
import com.bilibili.app.comm.bhwebview.api.interfaces.SslError;
import com.bilibili.app.comm.bhwebview.api.interfaces.SslErrorHandler;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest;
import com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse;

public interface IBiliWebViewClient {
    void doUpdateVisitedHistory(BiliWebView biliWebView, String url, boolean isReload);

    void onFormResubmission(BiliWebView biliWebView, Message dontResend, Message resend);

    void onLoadResource(BiliWebView biliWebView, String url);

    void onPageCommitVisible(BiliWebView biliWebView, String url);

    void onPageFinished(BiliWebView biliWebView, String url);

    void onPageStarted(BiliWebView biliWebView, String url, Bitmap favicon);

    void onReceivedClientCertRequest(BiliWebView biliWebView, ClientCertRequest request);

    /**
     * Older form reporting an int code, a description and the failing URL; the overload below
     * carries request and error objects instead.
     */
    void onReceivedError(BiliWebView biliWebView, int errorCode, String description, String failingUrl);

    void onReceivedError(BiliWebView biliWebView, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpAuthRequest(BiliWebView biliWebView, HttpAuthHandler handler, String host, String realm);

    void onReceivedHttpError(BiliWebView biliWebView, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedLoginRequest(BiliWebView biliWebView, String realm, String account, String args);

    void onReceivedSslError(BiliWebView biliWebView, SslErrorHandler handler, SslError error);

    /**
     * The only method here that takes an android.webkit type, RenderProcessGoneDetail, rather than
     * an API-package wrapper.
     */
    boolean onRenderProcessGone(BiliWebView biliWebView, RenderProcessGoneDetail detail);

    void onScaleChanged(BiliWebView biliWebView, float oldScale, float newScale);

    void onTooManyRedirects(BiliWebView biliWebView, Message cancelMessage, Message continueMessage);

    void onUnhandledKeyEvent(BiliWebView biliWebView, KeyEvent event);

    /**
     * Separate from shouldOverrideUrlLoading: it takes a parsed Uri instead of a request or
     * string.
     */
    boolean shouldIntercept(BiliWebView biliWebView, Uri uri);

    /**
     * The three interception overloads take a request object, a request plus a Bundle of extra
     * info, or a bare URL string, and each returns a WebResourceResponse.
     */
    WebResourceResponse shouldInterceptRequest(BiliWebView biliWebView, WebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(BiliWebView biliWebView, WebResourceRequest request, Bundle extraInfo);

    WebResourceResponse shouldInterceptRequest(BiliWebView biliWebView, String url);

    boolean shouldOverrideKeyEvent(BiliWebView biliWebView, KeyEvent event);

    /**
     * Two override forms: this one takes a request object and the next takes a plain URL string.
     */
    boolean shouldOverrideUrlLoading(BiliWebView biliWebView, WebResourceRequest request);

    boolean shouldOverrideUrlLoading(BiliWebView biliWebView, String url);
}
