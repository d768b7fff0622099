/*
 * Reads the Android id from secure settings through fapp's content resolver. It returns an empty
 * string when the value is in FAKE_ANDROID_ID or when reading throws, and the optional logger
 * records both cases.
 */
package com.bilibili.lib.buvid.ids

import android.provider.Settings
import com.bilibili.lib.buvid.ISystemId
import com.bilibili.lib.foundation.fapp

class AndroidId(
        private val logger: ((String) -> Unit)? = null
) : ISystemId {
    override val name: String = "androidId"
    override val prefix: String = "XX"

    override fun content(): String {
        var androidId = ""
        try {
            androidId = Settings.Secure.getString(
                    fapp.contentResolver,
                    Settings.Secure.ANDROID_ID)

            // Membership is an exact string match against the array.
            if (FAKE_ANDROID_ID.contains(androidId)) {
                logger?.invoke("fake android id $androidId, adjust to empty")
                androidId = ""
            }
        } catch (e: Exception) {
            logger?.invoke("fail to get androidId: ${e.message}")
        }

        return androidId
    }
}
