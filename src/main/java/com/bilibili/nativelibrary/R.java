package com.bilibili.nativelibrary;

public final class R {
    private R() {
    }
}
