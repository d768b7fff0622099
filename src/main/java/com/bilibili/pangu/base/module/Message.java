/*
 * Base type for messages, where R is the reply type that a dispatch returns.
 */
package com.bilibili.pangu.base.module;

public class Message<R> {
    public Message() {
    }
}
