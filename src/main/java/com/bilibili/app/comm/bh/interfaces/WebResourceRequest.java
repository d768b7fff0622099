package com.bilibili.app.comm.bh.interfaces;

/**
 * Adds no members to the api WebResourceRequest.
 */
public interface WebResourceRequest extends com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceRequest {
}
