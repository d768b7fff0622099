/*
 * Adds a typed data payload to the shared code, message and ttl envelope.
 */
package com.bilibili.okretro;

/**
 * The {code, message, data} envelope; data is parsed as T.
 */
public class GeneralResponse<T> extends BaseResponse {
    public T data;
}
