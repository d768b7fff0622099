/*
 * Reports device facts for the Devices interface. Brand, model, OS level and screen come from
 * Build and the display metrics, while the IMSI and network type are read from the telephony and
 * connectivity services of fapp. Nothing is cached, so every getter reflects the moment it is
 * read, and each one needs Foundation to be initialised first. The IMSI and network-string getters
 * return "UNKNOWN" when a SecurityException is thrown.
 */
package com.bilibili.lib.foundation

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS

internal class DefaultDevices : Devices {

    override val brand: String
        get() = Build.BRAND

    override val imsi: String
        @SuppressLint("HardwareIds")
        get() {
            // A SecurityException and a null subscriber ID both yield "UNKNOWN", so callers never
            // receive null.
            return try {
                (fapp.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId ?: "UNKNOWN"
            } catch (e: SecurityException) {
                "UNKNOWN"
            }
        }

    override val model: String
        get() = Build.MODEL

    override val networkType: Int
        get() = (fapp.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkType

    /**
     * 获取当前网络类型
     *
     * WIFI , 2G ， 3G ， 4G ， UNKNOWN
     *
     * @return 网络类型字符串
     */
    override val networkTypeString: String
        get() {
            // If this lookup throws a SecurityException, info stays null and the getter returns
            // "UNKNOWN" below.
            var info: NetworkInfo? = null
            try {
                info = (fapp.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            } catch (e: SecurityException) {
            }

            var ret = "UNKNOWN"
            if (info == null) return ret

            // Wi-Fi is reported only when the active network is connected and its type name
            // matches "WIFI" ignoring case. Any other network, including a Wi-Fi network that is
            // not connected, falls through to the mobile subtype table.
            if (info.isConnected && WIFI.equals(info.typeName, ignoreCase = true)) {
                ret = WIFI
            } else {
                // Subtypes not listed here, such as 0, match no branch and keep "UNKNOWN". For
                // example, a mobile connection with subtype LTE returns "4G".
                when (info.subtype) {
                    NETWORK_TYPE_1xRTT,
                    NETWORK_TYPE_EDGE,
                    NETWORK_TYPE_IDEN,
                    NETWORK_TYPE_GPRS,
                    NETWORK_TYPE_CDMA ->
                        ret = _2G
                    NETWORK_TYPE_UMTS,
                    NETWORK_TYPE_EVDO_0,
                    NETWORK_TYPE_EVDO_A,
                    NETWORK_TYPE_HSDPA,
                    NETWORK_TYPE_HSPA,
                    NETWORK_TYPE_EVDO_B,
                    NETWORK_TYPE_EHRPD,
                    NETWORK_TYPE_HSPAP,
                    NETWORK_TYPE_HSUPA ->
                        ret = _3G
                    NETWORK_TYPE_LTE ->
                        ret = _4G
                }
            }
            return ret
        }

    override val osVersion: Int
        get() = Build.VERSION.SDK_INT

    override val screen: String
        get() = fapp.resources.displayMetrics.run { "${heightPixels}_${widthPixels}@${ydpi}_$xdpi" }

    companion object {
        private const val WIFI = "WIFI"
        private const val _2G = "2G"
        private const val _3G = "3G"
        private const val _4G = "4G"
    }
}
