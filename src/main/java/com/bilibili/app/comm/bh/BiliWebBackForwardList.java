/*
 * Reports a back/forward history that is always empty: index and size are 0, and every item lookup
 * returns null.
 */
package com.bilibili.app.comm.bh;

public class BiliWebBackForwardList {

    public int getCurrentIndex() {
        return 0;
    }

    public BiliWebHistoryItem getCurrentItem() {
        return null;
    }

    public BiliWebHistoryItem getItemAtIndex(int index) {
        return null;
    }

    public int getSize() {
        return 0;
    }

}
