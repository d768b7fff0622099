/*
 * A Unit-typed Message subclass with no fields of its own.
 */
package com.bilibili.pangu.guest.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

public final class ShowRecordMessage extends Message<Unit> {
}
