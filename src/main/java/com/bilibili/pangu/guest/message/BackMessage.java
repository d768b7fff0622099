/*
 * A Message typed with Kotlin's Unit that adds no fields.
 */
package com.bilibili.pangu.guest.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

public final class BackMessage extends Message<Unit> {
}
