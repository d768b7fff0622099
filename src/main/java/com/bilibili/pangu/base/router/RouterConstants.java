/*
 * String keys and values for route parameters, plus integer request codes, kept on a holder with a
 * single instance. Several keys share one string, so values put under one name can be read back
 * under another.
 */
package com.bilibili.pangu.base.router;

public final class RouterConstants
{

    /**
     * KEY_ADDRESS, KEY_MEDAL_ADDRESS and KEY_MY_QRCODE_ADDRESS all equal "address", and both user
     * id keys equal "user_id", so renaming the string in one constant splits it from the others.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_MEDAL_USER_ID = "user_id";
    public static final String KEY_MEDAL_ADDRESS = "address";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DETAIL_HOLD_ID = "hold_id";
    public static final String KEY_NAV_HIDE = "navhide";
    /**
     * Boolean route flags travel as the strings "true" and "false" rather than as booleans.
     */
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_TRUE = "true";
    public static final String KEY_REAL_NAME_FROM = "from";
    public static final String VALUE_REAL_NAME_FROM_NEW_ASSETS_ALERT = "new_assets_alert";
    /**
     * The verify request key and the transfer result key both equal "token".
     */
    public static final String KEY_TRANSFER_VERIFY_TOKEN = "token";
    /**
     * 2233 and 2234 must stay distinct, and any new request code must differ from both, so that
     * results can be told apart.
     */
    public static final int REQUEST_CODE_TRANSFER_VERIFY = 2233;
    public static final String KEY_TRANSFER_RESULT_TOKEN = "token";
    public static final String KEY_MY_QRCODE_ADDRESS = "address";
    public static final String KEY_SCAN_QRCODE_MODE = "mode";
    public static final String SCAN_QRCODE_MODE_TRANSFER = "transfer";
    public static final int REQUEST_CODE_SCAN_QRCODE = 2234;
    public static final String RESULT_KEY_SCAN_QRCODE = "result_key_scan_qrcode";
    public static final String KEY_WEB_HANDLER_ID = "handler_id";
    public static final String KEY_AVATAR_CROP_HOLD_ID = "hold_id";
    public static final String KEY_AVATAR_CROP_IMG_URL = "img_url";
    public static final String KEY_SERIES_ITEM_ID = "item_id";
    public static final String KEY_SERIES_ATTRIBUTE = "attribute";
    public static final String KEY_SMS_LOGIN_TARGET = "target";
    public static final String VALUE_SMS_LOGIN_TARGET_APP = "app";
    public static final String VALUE_SMS_LOGIN_TARGET_OAUTH = "oauth";
    public static final String KEY_IMAGE_SHARING_URL = "url";
    public static final String KEY_SHARE = "share";
    public static final RouterConstants INSTANCE = new RouterConstants();

    private RouterConstants()
    {
    }

}
