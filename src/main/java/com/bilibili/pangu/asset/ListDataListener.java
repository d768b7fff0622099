/*
 * Callback for syncing the user's asset data: success carries the data, failure carries nothing.
 */
package com.bilibili.pangu.asset;

import com.bilibili.pangu.data.UserAssetItems;

public interface ListDataListener {

    /**
     * 同步用户资产信息成功
     */
    void notifyUserItemSuccess(UserAssetItems data);

    /**
     * 同步用户资产信息失败
     */
    void notifyUserItemFail();
}
