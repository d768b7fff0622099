package com.bilibili.lib.btool.crypto;

public final class R {
    private R() {
    }
}
