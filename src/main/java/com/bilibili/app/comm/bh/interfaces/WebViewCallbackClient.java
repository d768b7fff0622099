package com.bilibili.app.comm.bh.interfaces;

/**
 * Adds no members to the api WebViewCallbackClient.
 */
public interface WebViewCallbackClient extends com.bilibili.app.comm.bhwebview.api.interfaces.WebViewCallbackClient {

}
