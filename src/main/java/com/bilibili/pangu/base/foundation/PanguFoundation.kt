/*
 * Holds the preferences store named "pangu:foundation", opened on first use of this object and
 * read by PanguEnvManager.
 */
package com.bilibili.pangu.base.foundation

import com.bilibili.lib.blkv.SharedPrefX
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.fapp

object PanguFoundation {

    private const val SP_NAME = "pangu:foundation"

    val sp: SharedPrefX = fapp.getBLSharedPreferences(
        SP_NAME
    )
}
