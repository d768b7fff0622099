/*
 * Shows a dialog on an Activity for a type that may be null, passing along the unfreeze callback.
 */
package com.bilibili.moduleservice.vip;

import android.app.Activity;

public interface VipService {
    void showVipFreezeDialog(Activity activity, Integer type, VipUnFreezeCallBack vipUnFreezeCallBack);
}
