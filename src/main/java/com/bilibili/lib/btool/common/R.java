package com.bilibili.lib.btool.common;

public final class R {
    private R() {
    }
}
