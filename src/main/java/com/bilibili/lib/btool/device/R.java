package com.bilibili.lib.btool.device;

public final class R {
    private R() {
    }
}
