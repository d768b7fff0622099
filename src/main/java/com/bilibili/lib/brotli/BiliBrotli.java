/*
 * Holds one process-wide Initializer supplied by the caller and forwards ensureInitialized to it.
 * setInitializer must run first, or ensureInitialized throws a RuntimeException.
 */
package com.bilibili.lib.brotli;

import androidx.annotation.NonNull;

/**
 * Brotli的so加载入口，初始化由业务方手动传递实现
 */
public final class BiliBrotli {
    private static Initializer initializer;

    /**
     * 校验初始化器已设置，并调用其完成初始化
     */
    public static void ensureInitialized() {
        // The field is read once into a local, so the null check and the call use the same
        // instance even if setInitializer replaces it meanwhile.
        Initializer current = BiliBrotli.initializer;
        if (current == null) {
            throw new RuntimeException("Expected BiliCr loader init");
        }
        current.ensureInitialized();
    }

    /**
     * 设置初始化器
     *
     * @param initializer 初始化器
     */
    public static void setInitializer(@NonNull Initializer initializer) {
        BiliBrotli.initializer = initializer;
    }

    /**
     * 约定进行调用加载器初始化的标准接口
     */
    public interface Initializer {
        void ensureInitialized();
    }
}
