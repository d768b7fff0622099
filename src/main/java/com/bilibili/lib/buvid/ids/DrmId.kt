/*
 * Derives a drm id. If the API level allows it and the fixed scheme is supported, it opens
 * MediaDrm, reads the device unique id property and returns its lowercase MD5 hex; if any step
 * fails, it returns an empty string.
 */
package com.bilibili.lib.buvid.ids

import android.media.MediaDrm
import android.os.Build
import com.bilibili.lib.buvid.ISystemId
import java.util.UUID

class DrmId : ISystemId {
    override val name: String = "drmId"
    override val prefix: String = "XU"

    @Suppress("DEPRECATION")
    override fun content(): String {
        // Below JELLY_BEAN_MR2, MediaDrm is not queried at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return ""
        }

        // The same UUID drives both the support check and the MediaDrm instance.
        val WIDEvineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var supportWideVine = false
        try {
            supportWideVine = MediaDrm.isCryptoSchemeSupported(WIDEvineUuid)
        } catch (e: Exception) {
            // do nothing
        }
        if (!supportWideVine) {
            return ""
        }

        val mediaDrm: MediaDrm
        try {
            mediaDrm = MediaDrm(WIDEvineUuid)
        } catch (e: Exception) {
            return ""
        }
        var drmSessionId: ByteArray? = null
        try {
            drmSessionId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
        } catch (e: Exception) {
            //do nothing
        }
        var widevineId = ""
        if (drmSessionId != null) {
            widevineId = md5(drmSessionId)
        }

        // Releases the instance with release before P and with close from P on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mediaDrm.release()
        } else {
            mediaDrm.close()
        }

        return widevineId
    }
}
