package com.bilibili.lib.btool.handler;

public final class R {
    private R() {
    }
}
