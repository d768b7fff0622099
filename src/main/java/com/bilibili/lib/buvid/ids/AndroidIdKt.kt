/*
 * Android id values that AndroidId.content replaces with an empty string.
 */
@file:JvmName("AndroidIdKt")

package com.bilibili.lib.buvid.ids

internal val FAKE_ANDROID_ID: Array<String> = arrayOf("0000000000000000")
