/*
 * AES-128 in CBC mode with PKCS5 padding, over string, byte and key-object inputs. String keys and
 * IVs are UTF-8 encoded. Byte keys and IVs are then cut or zero-padded to exactly 16 bytes by
 * Arrays.copyOf before they become a SecretKeySpec and IvParameterSpec. Every overload ends in
 * encryptToBytes(SecretKey, IvParameterSpec, byte[]) or decryptFromBytes(SecretKey,
 * IvParameterSpec, byte[]), and the wrappers above those two turn crypto failures into null. The
 * string encrypt path returns Base64 without line wraps, the form decrypt(String, String, String)
 * decodes.
 */
package com.bilibili.droid.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * Base64 decoding sits outside any catch, so malformed input throws IllegalArgumentException
     * from android.util.Base64. A wrong key or bad padding returns null instead.
     */
    public static byte[] decrypt(String key, String iv, String content) {
        byte[] bytes = Base64.decode(content, Base64.NO_WRAP);
        return decryptFromBytes(key, iv, bytes);
    }

    private static byte[] decryptFromBytes(SecretKey key, IvParameterSpec iv, byte[] bytes)
            throws GeneralSecurityException {
        try {
            // A missing AES/CBC/PKCS5Padding implementation is treated as impossible, since every
            // Java platform must supply this transformation, so it surfaces as AssertionError
            // rather than a checked exception.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(bytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new AssertionError(e);
        }
    }

    @Nullable
    private static String encrypt(byte[] key, byte[] iv, byte[] content) {
        // Example: a 20-byte key keeps its first 16 bytes, giving AES-128, and a 10-byte IV gets
        // six zero bytes appended.
        SecretKey skey = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
        IvParameterSpec ivParm = new IvParameterSpec(Arrays.copyOf(iv, 16));
        return encrypt(skey, ivParm, content);
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encryptToBytes(SecretKey skey, IvParameterSpec iv, byte[] bytes)
            throws GeneralSecurityException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
            return cipher.doFinal(bytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new AssertionError(e);
        }
    }

    @Nullable
    private static String encrypt(String key, String iv, byte[] content) {
        byte[] bkey = key.getBytes(StandardCharsets.UTF_8);
        byte[] biv = iv.getBytes(StandardCharsets.UTF_8);
        return encrypt(bkey, biv, content);
    }

    @Nullable
    static byte[] decryptFromBytes(String skey, String iv, byte[] content) {
        byte[] bkey = skey.getBytes(StandardCharsets.UTF_8);
        byte[] biv = iv.getBytes(StandardCharsets.UTF_8);
        return decryptFromBytes(bkey, biv, content);
    }

    @Nullable
    public static String encrypt(String key, String iv, String content) {
        return encrypt(key, iv, content.getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    public static byte[] encryptToBytes(byte[] key, byte[] iv, byte[] bytes) {
        try {
            SecretKey skey = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
            IvParameterSpec ivParm = new IvParameterSpec(Arrays.copyOf(iv, 16));
            return encryptToBytes(skey, ivParm, bytes);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Nullable
    static String encrypt(SecretKey skey, IvParameterSpec iv, byte[] content) {
        try {
            // Catches every Exception, not only GeneralSecurityException, so any failure while
            // encrypting or encoding yields null.
            return Base64.encodeToString(encryptToBytes(skey, iv, content), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static byte[] decryptFromBytes(byte[] key, byte[] iv, byte[] content) {
        try {
            SecretKey skey = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
            IvParameterSpec ivParm = new IvParameterSpec(Arrays.copyOf(iv, 16));
            return decryptFromBytes(skey, ivParm, content);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Nullable
    static byte[] encryptToBytes(String key, String iv, byte[] bytes) {
        byte[] bkey = key.getBytes(StandardCharsets.UTF_8);
        byte[] biv = iv.getBytes(StandardCharsets.UTF_8);
        return encryptToBytes(bkey, biv, bytes);
    }
}
