package com.bilibili.lib.btool.io;

public final class R {
    private R() {
    }
}
