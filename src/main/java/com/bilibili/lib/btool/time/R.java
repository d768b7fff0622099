package com.bilibili.lib.btool.time;

public final class R {
    private R() {
    }
}
