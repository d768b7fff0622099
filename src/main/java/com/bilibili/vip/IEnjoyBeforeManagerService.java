/*
 * Declares one call that creates an order from string parameters, a source and an
 * IEnjoyBeforeService.
 */
package com.bilibili.vip;

import android.content.Context;

public interface IEnjoyBeforeManagerService {
    void onCreateEnjoyBeforeOrder(Context context, String orderParams, String extraParams, String source, IEnjoyBeforeService enjoyBeforeService);
}
