/*
 * Enum of eight constants, each bound to a fixed snake_case string that getValue returns through
 * EnumWithJsonValue.
 */
package com.bilibili.vip;

import com.bilibili.bson.adapter.EnumWithJsonValue;

public enum VipPrivilegeType implements EnumWithJsonValue<String> {
    CommentImgGif("comment_img_gif"),
    CommentImgBig("comment_img_big"),
    TopMultiple("top_multiple"),
    EditMultiple("edit_multiple"),
    LimitFollow("limit_follow"),
    LimitSpecialFollow("limit_special_follow"),
    LaunchSplash("launch_splash"),
    CommentDanmaku("comment_danmaku");

    /**
     * Set once by the private constructor, and different for each constant.
     */
    private final String value;

    private VipPrivilegeType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
