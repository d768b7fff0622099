/*
 * Single-method hook, usable as a lambda, that applies a tint when called.
 */
package com.bilibili.lib.image2.bean

fun interface ImageTintableCallback {
    fun tint()
}
