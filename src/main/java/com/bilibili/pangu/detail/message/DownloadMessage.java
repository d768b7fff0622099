/*
 * A Message typed with Unit, with no payload; its class identifies it.
 */
package com.bilibili.pangu.detail.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

public final class DownloadMessage extends Message<Unit> {
}
