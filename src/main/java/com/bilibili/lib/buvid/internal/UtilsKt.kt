/*
 * Opens the key-value store for this package, named from the app id plus "_buvid".
 */
@file:JvmName("UtilsKt")

package com.bilibili.lib.buvid.internal

import com.bilibili.lib.blkv.RawKV
import com.bilibili.lib.blkv.getKvs
import com.bilibili.lib.foundation.fapp
import com.bilibili.lib.foundation.fapps

internal val blkv: RawKV = fapp.getKvs("${fapps.appId}_buvid", true)
