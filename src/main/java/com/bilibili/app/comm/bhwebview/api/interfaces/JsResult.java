package com.bilibili.app.comm.bhwebview.api.interfaces;

/** Answers a JavaScript dialog. */
public interface JsResult {
}
