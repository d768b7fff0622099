/*
 * Builds a push-setting dialog for an activity from a button text, a message and an image URL.
 */
package com.bilibili.moduleservice.main;

import android.app.Activity;
import android.app.Dialog;

public interface CheckInPushService {

    public Dialog getPushSettingDialog(Activity activity, String pushSettingBtnText,
                                       String message, String imgUrl);
}
