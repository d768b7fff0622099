/*
 * Common base of parsed API answers; BiliCall reads code and ttl from it to decide whether to
 * restrict the method.
 */
package com.bilibili.okretro;

/**
 * The envelope fields every API answer carries: code 0 is success, message the server's text, ttl
 * the seconds the answer stays valid.
 */
public class BaseResponse {
    public int code;
    public String message;
    public int ttl;
}
