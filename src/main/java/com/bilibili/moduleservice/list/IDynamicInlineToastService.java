/*
 * Toast contract: get the toast text, check whether it may show, mark it as shown, or try to show
 * it with an activity Context.
 */
package com.bilibili.moduleservice.list;

import android.content.Context;

public interface IDynamicInlineToastService {

    String getFreeDataToastContent(Context context);

    boolean canShowFreeDataToast();

    void hasShownFreeDataToast();

    boolean tryShowFreeDataToast(Context activityContext);

}
