/*
 * Carries a single unread count from the JSON key unread, held as a long that stays 0 when the key
 * is missing.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class NewMessage {

    @JSONField(name = "unread")
    private long unread;

    public final long getUnread() {
        return this.unread;
    }

    public final void setUnread(long unread) {
        this.unread = unread;
    }
}
