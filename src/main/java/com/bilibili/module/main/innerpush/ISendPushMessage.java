/*
 * Sends one InnerPush message through the implementing service.
 */
package com.bilibili.module.main.innerpush;

public interface ISendPushMessage {
    void sendPushMessage(InnerPush innerPush);
}
