package com.bilibili.app.jsbcontroller;

public final class R {
    private R() {
    }
}
