/*
 * Delivers an API result as status code, response text and error.
 */
package com.bilibili.mall;

/**
 * api请求的回调
 */
public interface MallApiServiceCallback {

    void onCallback(int code, String response, Throwable error);

}
