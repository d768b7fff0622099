/*
 * Exposes account data such as mid, buvid, access token, name and avatar, and actions to refresh
 * user info, log out and bind a phone.
 */
package com.bilibili.moduleservice.account;

import android.app.Activity;
import android.content.Context;

public interface AccountService {

    long getMid();

    boolean isNewVipLabel();

    String getBuvid();

    String getAccessToken();

    String getUserName();

    String getUserInfoLegacy();

    String getAvatar();

    String getUserInfo(String str);

    void updateUserInfo();

    void logoutWithBack(Activity activity, String str);

    void logout(String str);


    void bindPhone(Context context);

}
