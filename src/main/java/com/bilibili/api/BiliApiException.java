/*
 * A checked exception, so callers must catch or declare it; getMessage returns the server text.
 */
package com.bilibili.api;

/**
 * A non-zero code in an API answer, with the server's message.
 */
public class BiliApiException extends Exception {
    public BiliApiException(int code, String message) {
        super(message);
    }
}
