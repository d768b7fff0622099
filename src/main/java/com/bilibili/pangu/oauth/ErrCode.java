/*
 * Defines eight distinct int error codes, numbered 1 to 8; the private constructor leaves INSTANCE
 * as the only object of the class.
 */
package com.bilibili.pangu.oauth;

public final class ErrCode {
    public static final ErrCode INSTANCE = new ErrCode();
    public static final int ERR_CODE_CANCEL = 1;
    public static final int ERR_CODE_PARAMS = 2;
    public static final int ERR_CODE_LOGIN = 3;
    public static final int ERR_CODE_PROFILE = 4;
    public static final int ERR_CODE_AUTH_INFO = 5;
    public static final int ERR_CODE_REAL_NAME = 6;
    public static final int ERR_CODE_NULL_ADDRESS = 7;
    public static final int ERR_CODE_UNKNOWN = 8;

    private ErrCode() {
    }
}
