package com.bilibili.lib.btool.leagacysp;

public final class R {
    private R() {
    }
}
