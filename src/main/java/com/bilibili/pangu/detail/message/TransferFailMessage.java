/*
 * A Message typed with Unit that carries one failure text. The text is set in the constructor and
 * read through getMessage.
 */
package com.bilibili.pangu.detail.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

public final class TransferFailMessage extends Message<Unit> {
    private final String message;

    public TransferFailMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
