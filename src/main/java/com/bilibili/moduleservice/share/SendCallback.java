/*
 * Receives one of two outcomes: a failure message, or a session type with a target id on success.
 */
package com.bilibili.moduleservice.share;

public interface SendCallback {
    void onSendFail(String msg);

    void onSendSuccess(int sessionType, long targetId);
}
