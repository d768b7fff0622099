package com.bilibili.pangu.base.account.subscribe;

public interface AccountObserver {
    /**
     * AccountDataSource calls this on the main thread. msg is passed through unchanged from
     * notifyStateChanged.
     */
    void onChange(Topic tag, String msg);
}
