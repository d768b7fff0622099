package com.bilibili.okretro;

/**
 * Marks a retrofit2.Call that wraps a BiliCall.
 */
public interface OkRetrofitAdapter {
}
