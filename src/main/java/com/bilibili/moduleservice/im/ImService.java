/*
 * Two hooks for clearing chat records: one takes no arguments, the other takes a Context.
 */
package com.bilibili.moduleservice.im;

import android.content.Context;

@SuppressWarnings("unused")
public interface ImService {
    void clearAllChatRecord();

    void clearChatRecord(Context context);
}
