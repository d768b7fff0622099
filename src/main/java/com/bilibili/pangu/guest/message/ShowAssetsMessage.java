/*
 * Declares no members; a Message whose type argument is Unit.
 */
package com.bilibili.pangu.guest.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

public final class ShowAssetsMessage extends Message<Unit> {
}
