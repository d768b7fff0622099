/*
 * Wraps the JCA Cipher for AES in CBC mode with PKCS5 padding, one method per direction. Both use
 * the same transformation, so output from encryptToBytes decrypts with decryptFromBytes given the
 * same key and IV. Each call builds a fresh Cipher, so no state is kept between calls.
 */
package com.bilibili.nativelibrary;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

final class AES {
    public static byte[] encryptToBytes(SecretKey secretKey, IvParameterSpec ivParameterSpec, byte[] inBytes) throws GeneralSecurityException {
        try {
            // Padding adds 1 to 16 bytes: a 20-byte input becomes 32 bytes and a 32-byte input
            // becomes 48.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must be 16 bytes, or init throws InvalidAlgorithmParameterException.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            return cipher.doFinal(inBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (NoSuchPaddingException e2) {
            throw new AssertionError(e2);
        }
    }

    public static byte[] decryptFromBytes(SecretKey secretKey, IvParameterSpec ivParameterSpec, byte[] inBytes) throws GeneralSecurityException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Input whose length is not a multiple of 16, or whose padding is bad, for example
            // after a wrong key, fails in doFinal with a GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            return cipher.doFinal(inBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (NoSuchPaddingException e2) {
            throw new AssertionError(e2);
        }
    }
}
