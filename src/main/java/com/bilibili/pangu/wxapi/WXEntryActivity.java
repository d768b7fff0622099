/*
 * Concrete activity that takes all its behavior from BaseWXEntryActivity and adds nothing.
 */
package com.bilibili.pangu.wxapi;

import com.bilibili.pangu.base.third.wechat.BaseWXEntryActivity;

public final class WXEntryActivity extends BaseWXEntryActivity {
}
