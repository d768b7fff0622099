/*
 * Holds the string key for the following-state service.
 */
package com.bilibili.moduleservice.followingstate;

@SuppressWarnings("WeakerAccess")
public final class IUpFollowingNotifyServiceKt {
    public static final String UP_FOLLOWING_STATE_SERVICE = "up_following_state";
}
