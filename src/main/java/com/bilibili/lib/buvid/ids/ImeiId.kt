/*
 * Reads the device id from TelephonyManager and returns it, or an empty string when the service is
 * missing, the id is null or empty, it matches FAKE_IMEI, or the call throws. Each stage is sent
 * to the optional logger, including whether READ_PHONE_STATE is granted.
 */
package com.bilibili.lib.buvid.ids

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.telephony.TelephonyManager
import com.bilibili.lib.buvid.ISystemId
import com.bilibili.lib.foundation.fapp

class ImeiId(
    private val logger: ((String) -> Unit)? = null
) : ISystemId {
    override val name: String = "imei"
    override val prefix: String = "XZ"

    @SuppressLint("MissingPermission")
    override fun content(): String {
        val hasPhonePerm = fapp.checkPermission(
            Manifest.permission.READ_PHONE_STATE,
            Process.myPid(),
            Process.myUid()
        ) == PackageManager.PERMISSION_GRANTED

        logger?.invoke("has phone state perm: $hasPhonePerm")


        var imei: String? = ""
        try {
            // A missing service, or one that is not a TelephonyManager, makes imei null, which the
            // check below turns into an empty string.
            val tm = fapp.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            imei = tm?.deviceId
            logger?.invoke("original Imei: $imei")
            // The FAKE_IMEI check is an exact match on the whole string.
            if (imei.isNullOrEmpty() || FAKE_IMEI.contains(imei)) {
                imei = ""
            }

        } catch (e: Exception) {
            logger?.invoke("get imei failed: ${e::class.java}@${e.message}")

        }

        logger?.invoke("final Imei: $imei")

        return imei ?: ""
    }
}
