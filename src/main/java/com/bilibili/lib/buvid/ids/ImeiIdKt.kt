/*
 * Device id values that ImeiId.content replaces with an empty string.
 */
@file:JvmName("ImeiIdKt")

package com.bilibili.lib.buvid.ids

internal val FAKE_IMEI = arrayOf("00000000000000", "000000000000000", "012345678912345", "812345678912345")
