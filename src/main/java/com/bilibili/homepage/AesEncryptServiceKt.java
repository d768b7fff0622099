/*
 * Holds the constant name string paired with the AES key service interface.
 */
package com.bilibili.homepage;

public final class AesEncryptServiceKt {
    public static final String AES_ENCRYPT_SERVICE_NAME = "AesEncryptService";
}
