/*
 * Single-constant enum that exposes a fixed snake_case string for its constant through getValue,
 * as EnumWithJsonValue requires.
 */
package com.bilibili.vip;

import com.bilibili.bson.adapter.EnumWithJsonValue;

public enum VipPrivilegeQueryParam implements EnumWithJsonValue<String> {
    CommentImgGif("vip_pick_up_animated_image_in_reply");

    private final String value;

    private VipPrivilegeQueryParam(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
