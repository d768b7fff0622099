/*
 * Returns the MD5 of the string's bytes as lowercase hex, left-padded with zeros to 32 characters.
 */
package com.bilibili.upos.videoupload.utils

import java.math.BigInteger
import java.security.MessageDigest

class DigestUtil {

    companion object {
        /**
         *  对输入字符串进行md5加密，返回32位md5加密后的密文串
         */
        fun md5(string: String): String {
            val messageDigest = MessageDigest.getInstance("MD5")
            // The signum 1 keeps the number positive, and padStart restores leading zeros that
            // toString(16) drops.
            return BigInteger(1, messageDigest.digest(string.toByteArray())).toString(16).padStart(32, '0')
        }
    }
}
