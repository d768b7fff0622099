package com.bilibili.pangu.series.message;

import com.bilibili.pangu.base.module.Message;

import kotlin.Unit;

/**
 * 返回顶部
 */
public final class ScrollToTopMessage extends Message<Unit> {
	
}
