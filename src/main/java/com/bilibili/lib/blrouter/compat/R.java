package com.bilibili.lib.blrouter.compat;

public final class R {
    private R() {
    }
}
