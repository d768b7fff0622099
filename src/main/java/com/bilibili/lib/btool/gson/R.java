package com.bilibili.lib.btool.gson;

public final class R {
    private R() {
    }
}
