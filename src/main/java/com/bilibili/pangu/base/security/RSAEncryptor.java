/*
 * Encrypts a string with a built-in RSA public key using PKCS#1 v1.5 padding and returns the
 * ciphertext as Base64 text, or null if any step fails. The key is stored as Base64 of an X.509
 * encoded public key and is decoded and parsed again on every call.
 */
package com.bilibili.pangu.base.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import kotlin.text.Charsets;

import tv.danmaku.android.log.BLog;

public final class RSAEncryptor {

    private static final String TAG = "RSAEncryptor";
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwBYolJZXXUR7KftG7oXSh9MYRP/Uzkc1OYiJCMLMQ3DwjEe/lUSBaBaCBxfHsKaV1DsG0wPGwNO+4ta3ljIXtLgS5tfHQLc0N8GDmdknRxD4G9DBCTBgHiqmOJuWoOInk+j0ZSiV476OhmwcRQBnZBmmwJni43sXDfg4+UP6EW8cTyo9vMUp675/ndUnFndLZmS4xauNqeDOJ07HEkaKKhEgA1y3X/9duSAf4iEwFt9s3eLqIiu3+jotYpUZ1GNSSC/8gPe0NysmPWnVoMoOKsgfUUkxUuLOzb2ArA0nQHDte2oztquQVY8aHRQ4v52QEIdUSDZhuWn+39OR/kZa+QIDAQAB";

    public static final RSAEncryptor INSTANCE = new RSAEncryptor();

    private RSAEncryptor() {}

    public static String encrypt(String data) {
        String encrypted = null;
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY.getBytes(Charsets.UTF_8), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes)));
            // The plaintext is encoded as UTF-8 and must fit within the key's modulus length minus
            // 11 bytes, or doFinal throws and null is returned. Base64.DEFAULT output includes
            // line breaks.
            encrypted = new String(Base64.encode(cipher.doFinal(data != null ? data.getBytes(Charset.forName("UTF-8")) : null), Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (Exception e) {
            // Errors are logged under the class tag instead of being thrown, so callers must check
            // for null.
            BLog.e(TAG, e);
            encrypted = null;
        }
        return encrypted;
    }

}
