/*
 * Masks part of a string by swapping a character range for a run of one mask character, and
 * returns the input unchanged when that range cannot apply.
 */
package com.bilibili.pangu.support

fun convertToCiphertextFormat(s: String, start: Int, end: Int, c: Char, length: Int = -1): String {
    val delete = if (length == -1) end - start else length
    if (delete > s.length || delete <= 0) {
        return s
    }
    val mask = buildString {
        for (index in 0 until delete) {
            append(c)
        }
    }
    return try {
        s.replaceRange(start, end, mask).toString()
    } catch (e: IndexOutOfBoundsException) {
        s
    }
}

fun formatContractAddress(s: String): String {
    // Keeps the first 14 and last 8 characters, joined by three dots.
    return convertToCiphertextFormat(s, 14, s.lastIndex - 7, '.', 3)
}

fun formatTradeHash(s: String): String {
    return convertToCiphertextFormat(s, 14, s.lastIndex - 7, '.', 3)
}
