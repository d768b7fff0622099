/*
 * Creates one okhttp3 Cache over the directory, limited to maxSize bytes; okCache returns that
 * same instance on every call.
 */
package com.bilibili.api.base.ok;

import java.io.File;

import okhttp3.Cache;

/**
 * The okretro HTTP disk cache: answers are stored and revalidated as their cache headers say.
 */
public class BiliCache {
    private final Cache cache;

    public BiliCache(File directory, int maxSize) {
        cache = new Cache(directory, maxSize);
    }

    public Cache okCache() {
        return cache;
    }
}
