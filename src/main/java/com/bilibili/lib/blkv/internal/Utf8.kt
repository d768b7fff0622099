/*
 * Counts and produces a UTF-8 encoding in which each unpaired surrogate becomes a single '?' byte.
 * Both functions classify chars the same way. Over a whole string, getUtf8Size therefore returns
 * exactly the number of bytes that processUtf8Bytes emits with start 0 and end at the string
 * length. A caller can use it to size a buffer before streaming bytes into it.
 */
package com.bilibili.lib.blkv.internal

/**
 * The single byte written, and counted, for every unpaired surrogate.
 */
internal const val REPLACEMENT_BYTE = '?'.code.toByte()

/**
 * For "a€😀" this returns 1 + 3 + 4 = 8. A high surrogate at the end, or a low surrogate on its
 * own, counts as 1.
 */
internal fun getUtf8Size(value: String): Int {
    val length = value.length
    var i = 0
    var count = 0

    while (i < length) {
        val c = value[i]

        when {
            // 1字节: U+0000-007F
            c < 0x80.toChar() -> {
                count++
            }
            // 2字节: U+0080-07FF
            c < 0x800.toChar() -> {
                count += 2
            }
            // 处理代理对(4字节: U+10000-10FFFF)
            c in 0xD800.toChar()..0xDFFF.toChar() -> {
                // At the end of the string, next is NUL, which lies outside the low-surrogate
                // range, so a trailing high surrogate counts as 1.
                val next = if (i + 1 < length) value[i + 1] else '\u0000'
                if (c <= 0xDBFF.toChar() && next in 0xDC00.toChar()..0xDFFF.toChar()) {
                    count += 4
                    i++ // 跳过代理对的第二个字符
                } else {
                    // 替换非法的代理字符
                    count += 1
                }
            }
            // 3字节: U+0800-FFFF (除去代理字符范围)
            else -> {
                count += 3
            }
        }
        i++
    }

    return count
}

/**
 * Encodes value from start up to end, exclusive, and hands each byte to byteConsumer in order. A
 * high surrogate at end - 1 is treated as unpaired even if its partner lies just past end.
 */
internal fun processUtf8Bytes(
    value: String,
    start: Int,
    end: Int,
    byteConsumer: (Byte) -> Unit
) {
    var i = start
    while (i < end) {
        var c = value[i].code
        if (c < 0x80) {
            // 1 byte (ASCII)
            byteConsumer(c.toByte())
            i++
            // 批量处理ASCII字符
            while (i < end && value[i].code < 0x80) {
                byteConsumer(value[i++].code.toByte())
            }
        } else if (c < 0x800) {
            // 2 bytes
            byteConsumer((0xC0 or (c shr 6)).toByte())
            // Together with the lead byte, 'é' (0xE9) becomes 0xC3 0xA9.
            byteConsumer((0x80 or (c and 0x3F)).toByte())
            i++
        } else if (c !in 0xD800..0xDFFF) {
            // 3 bytes
            byteConsumer((0xE0 or (c shr 12)).toByte())
            // With the lead byte, '€' (0x20AC) becomes 0xE2 0x82 0xAC.
            byteConsumer((0x80 or ((c shr 6) and 0x3F)).toByte())
            byteConsumer((0x80 or (c and 0x3F)).toByte())
            i++
        } else {
            // 代理对处理
            if (c <= 0xDBFF && end > i + 1) {
                val c2 = value[i + 1].code
                if (c2 in 0xDC00..0xDFFF) {
                    // Joins the pair into one code point. For 😀, 0xD83D and 0xDE00 give 0x1F600,
                    // which is emitted as F0 9F 98 80.
                    val cp = ((c shl 10) + c2 - 0x35FDC00)
                    // 4 bytes (for supplementary characters)
                    byteConsumer((0xF0 or (cp shr 18)).toByte())
                    byteConsumer((0x80 or ((cp shr 12) and 0x3F)).toByte())
                    byteConsumer((0x80 or ((cp shr 6) and 0x3F)).toByte())
                    byteConsumer((0x80 or (cp and 0x3F)).toByte())
                    i += 2
                    continue
                }
            }
            // Reached for a low surrogate, for a high surrogate not followed by a low one, or for
            // a high surrogate at the end of the range.
            byteConsumer(REPLACEMENT_BYTE)
            i++
        }
    }
}
