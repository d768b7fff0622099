/*
 * Parses "#RRGGBB" or "#AARRGGBB" into an ARGB Int and returns null for anything else. Whitespace
 * anywhere in the string is skipped.
 */
package com.bilibili.bson.adapter

internal fun String.parse(): Int? {
    var color: Int? = null

    val STATE_NONE = 0
    val STATE_RGB_HEXADECIMAL = 1

    var state = STATE_NONE
    var state_length = 0

    var i = 0
    while (i < length) {
        val c = this[i]
        if (c.isWhitespace()) {
            ++i
            continue
        }
        when (state) {
            STATE_NONE -> {
                if (c == '#') {
                    state = STATE_RGB_HEXADECIMAL
                } else {
                    return null
                }
            }
            STATE_RGB_HEXADECIMAL -> {
                if (c in '0'..'9') {
                    // Each hex digit shifts the running value left four bits and adds the digit's
                    // value, so "#1A" gives 1, then 0x1A = 26.
                    color = (color?: 0).shl(4) + c.toInt() - '0'.toInt()
                } else if (c in 'a'..'f') {
                    color = (color?: 0).shl(4) + 10 + c.toInt() - 'a'.toInt()
                } else if (c in 'A'..'F') {
                    color = (color?: 0).shl(4) + 10 + c.toInt() - 'A'.toInt()
                } else {
                    return null
                }
                state_length++
            }
        }
        ++i
    }

    if (state != STATE_RGB_HEXADECIMAL) {
        return null
    }

    if (state_length == 8) {
        return color
    } else if (state_length == 6) {
        // Six digits carry no alpha, so the top byte is forced to 0xFF: "#FF0000" becomes
        // 0xFFFF0000.
        return color?.or(-0x1000000)
    }

    return null
}
