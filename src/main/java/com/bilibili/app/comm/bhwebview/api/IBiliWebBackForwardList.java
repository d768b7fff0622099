package com.bilibili.app.comm.bhwebview.api;

/**
 * A read-only navigation history: its size, the current index, and the item at an index.
 */
public interface IBiliWebBackForwardList {
    int getCurrentIndex();

    IBiliWebHistoryItem getCurrentItem();

    IBiliWebHistoryItem getItemAtIndex(int index);

    int getSize();
}
