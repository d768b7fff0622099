package com.bilibili.app.comm.bhwebview.api.interfaces;

/** A client the web view hands its touch and scroll calls to. */
public interface WebViewCallbackClient {
}
