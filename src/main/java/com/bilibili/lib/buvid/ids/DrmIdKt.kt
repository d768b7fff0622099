/*
 * MD5 helper that returns the digest as a 32-character lowercase hex string, or an empty string if
 * MD5 is unavailable.
 */
@file:JvmName("DrmIdKt")

package com.bilibili.lib.buvid.ids

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

/**
 * 作用: 对bytes进行md5加密
 * 参数: bytes：需要加密的数据
 * 返回值: 加密后的字符串
 *
 */
internal fun md5(bytes: ByteArray?): String {
    return try {
        val messageDigest = MessageDigest.getInstance("MD5")
        messageDigest.update(bytes)
        val digest = messageDigest.digest()

        // 下面是把二进制转成16进制字符串
        val chars = CharArray(digest.size * 2)
        var index = 0
        for (byteVal in digest) {
            // The high nibble comes first and is masked after the shift because toInt
            // sign-extends: byte -1 gives int -1, and ushr 4 and 0xf gives 15, so "F", later
            // lowercased to "f".
            chars[index++] = HEX_DIGITS[byteVal.toInt() ushr 4 and 0xf]
            chars[index++] = HEX_DIGITS[byteVal.toInt() and 0xf]
        }

        String(chars).lowercase()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
