package com.bilibili.lib.dspatch;

public final class R {
    private R() {
    }
}
