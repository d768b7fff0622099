/*
 * Supplies app identity values from the package manager, manifest metadata and the installed APK.
 * Most properties are lazy and computed once on first read; the metadata-based ones share one
 * metaData bundle, and internalVersionCode depends on versionCode. Caught failures go to
 * fconfig.onException and are replaced by defaults such as UNKNOWN, 0 or an empty bundle.
 * sessionId alone is read from fsp on every access.
 */
package com.bilibili.lib.foundation

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.bilibili.lib.foundation.internal.util.getChannelV1
import com.bilibili.lib.foundation.internal.util.getCustomIdsInSignatureV2
import com.bilibili.lib.foundation.internal.util.getProcessNameInner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okio.ByteString.Companion.toByteString
import java.io.IOException
import java.util.Random

private const val CHANNEL_KEY = "channel"

private const val APK_CHANNEL_BLOCK_ID = 0x71777777

class DefaultApps(internalVersion: Int) : Apps {

    /**
     * Lookup order is the V1 channel read from the APK path, then a JSON map stored in the V2
     * signature block under APK_CHANNEL_BLOCK_ID, then DEFAULT_CHANNEL; an empty string counts as
     * missing at each step.
     */
    override val channel: String by lazy {
        val fconfig = fconfig

        val sourceDir = fapp.applicationInfo.sourceDir
        var channel = try {
            getChannelV1(sourceDir)
        } catch (e: IOException) {
            fconfig.onException(e)
            null
        }
        if (channel.isNullOrEmpty()) {
            try {
                val idsInTheSignature = getCustomIdsInSignatureV2(sourceDir)
                val payload = idsInTheSignature?.get(APK_CHANNEL_BLOCK_ID)
                if (payload != null) {
                    val map = Gson().fromJson<Map<String, String>>(
                        payload.readUtf8(),
                        object : TypeToken<Map<String, String>>() {}.type
                    )
                    channel = map[CHANNEL_KEY]
                }
            } catch (e: IOException) {
                fconfig.onException(e)
            } catch (e: RuntimeException) {
                fconfig.onException(e)
            }
        }
        if (channel.isNullOrEmpty()) {
            channel = DEFAULT_CHANNEL
        }
        channel
    }

    override val appId: String by lazy {
        fapp.packageName ?: "UNKNOWN"
    }

    override val processName: String by lazy {
        getProcessNameInner(fapp) ?: "UNKNOWN"
    }

    override val versionName: String by lazy {
        fapp.packageManager.getPackageInfo(appId, 0).versionName ?: "UNKNOWN"
    }

    override val versionCode: Int by lazy {
        var versionCode = 0
        try {
            val packageInfo = fapp.packageManager.getPackageInfo(appId, 0)
            // Only the low 32 bits of longVersionCode are kept; for example, 0x0000000100000064
            // becomes 100.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (packageInfo.longVersionCode and 0xffffffff).toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            fconfig.onException(e)
        }

        versionCode
    }

    override val metaData: Bundle by lazy {
        var metaData: Bundle? = null
        try {
            val info = fapp.packageManager
                .getApplicationInfo(appId, PackageManager.GET_META_DATA)
            metaData = info?.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            fconfig.onException(e)
        }
        // A missing package or absent metadata gives Bundle.EMPTY, so the metadata lookups below
        // find nothing and fall back to their defaults.
        val result = metaData ?: Bundle.EMPTY
        result
    }

    override val fawkesAppKey: String by lazy {
        metaData["FAWKES_APP_KEY"]?.toString() ?: "UNKNOWN"
    }

    override val fawkesBuildSN: String by lazy {
        // A missing BUILD_SN and a value of 0 both give "0"; for example, 1234 gives "1234".
        metaData["BUILD_SN"]?.toString()?.let {
            if (it == "0") null else it
        } ?: "0"
    }

    override val internalVersionCode: Int by lazy {
        // the given version only wins when it is set and newer than the package version
        internalVersion.takeIf { it != 0 && it > versionCode } ?: versionCode
    }

    override val mobiApp: String by lazy {
        metaData["MOBI_APP"]?.toString() ?: "UNKNOWN"
    }

    override val neuronAppId: String by lazy {
        metaData["NEURON_APPID"]?.toString() ?: "UNKNOWN"
    }

    override val sessionId: String
        get() {
            val prefs = fsp
            // A stored id wins; until one is stored, every read in this process returns the same
            // PROCESS_SESSION_ID.
            return prefs.getString(SESSION_ID_KEY, PROCESS_SESSION_ID)!!
        }

    companion object {
        const val DEFAULT_CHANNEL = "master"

        const val SESSION_ID_KEY = "foundation:session_id"
        /**
         * Four random bytes written as eight hex characters, created once when the class loads;
         * for example, bytes 0a ff 00 10 give "0aff0010".
         */
        internal val PROCESS_SESSION_ID = (ByteArray(4).apply { Random().nextBytes(this) }).toByteString(0, 4).hex()
    }

}
