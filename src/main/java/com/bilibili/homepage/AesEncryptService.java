/*
 * Declares a single-method service contract that hands out a key string to its callers.
 */
package com.bilibili.homepage;

public interface AesEncryptService {
    public abstract String getKey();
}
