/*
 * Names the account events that observers can subscribe to.
 */
package com.bilibili.pangu.base.account.subscribe;

public enum Topic {
    SIGN_IN,
    SIGN_OUT,
    TOKEN_REFRESHED,
    ACCOUNT_INFO_UPDATE,
    REAL_NAME_SUCCESS
}
