/*
 * Finds the wifi MAC by trying, in order, a system property, WifiManager's connection info, the
 * interface's sysfs address file and then NetworkInterface. Each step runs only if the previous
 * one left the value null or empty. Any value in FAKE_WIFI_MAC, compared in uppercase, becomes
 * empty, as does a missing value.
 */
package com.bilibili.lib.buvid.ids

import android.content.Context
import android.net.wifi.WifiManager
import com.bilibili.lib.buvid.ISystemId
import com.bilibili.lib.foundation.fapp
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException

class MacId(
    private val logger: ((String) -> Unit)? = null
) : ISystemId {
    override val name: String = "mac"
    override val prefix: String = "XY"

    override fun content(): String {
        // wifi mac 地址返回的值在 6.0 以后已经无法准确获取，都是 `02:00:00:00:00:00`

        // 第一步，尝试 getprop wlan.lge.wifimac
        var mac = SystemProperties.get("wlan.lge.wifimac")
        logger?.invoke("mac from system property: $mac")

        // 第二步，Android SDK 接口
        if (mac.isNullOrEmpty()) {
            // Reached only when the property gave null or empty; a missing manager or missing
            // connection info leaves mac null.
            val wifiManager = fapp.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val info = wifiManager?.connectionInfo
            val macAddress = info?.macAddress
            mac = macAddress
            if ("02:00:00:00:00:00" == mac) {
                mac = ""
            }
            logger?.invoke("mac from WifiManager: ${macAddress}, adjust to: ${mac}")
        }

        // 第三步，获取 wifi 网卡名
        if (mac.isNullOrEmpty()) {
            // A null or empty property falls back to "wlan0", which is used for both the file path
            // and the interface match.
            var interfaceName = SystemProperties.get("wifi.interface") ?: ""
            if (interfaceName.isEmpty()) {
                interfaceName = "wlan0"
            }

            // 第四步，网络文件接口
            mac = fileGetLine(File("/sys/class/net/$interfaceName/address"))
            logger?.invoke("mac from $interfaceName interface: $mac")

            // 第五步，NetworkInterface 接口
            if (mac.isEmpty()) {
                var ite: ByteArray? = null
                try {
                    val interfaceEnum = NetworkInterface.getNetworkInterfaces()
                    while (interfaceEnum.hasMoreElements()) {
                        val networkInterface = interfaceEnum.nextElement()
                        // Takes the first interface whose name matches, ignoring case; a null
                        // hardwareAddress leaves mac empty.
                        if (networkInterface.name.equals(interfaceName, ignoreCase = true)) {
                            ite = networkInterface.hardwareAddress
                            break
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }
                if (ite != null) {
                    val buffer = StringBuilder()
                    for (ingedit in ite) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A
                        // and 0xFF give "0A:FF:", and removing the trailing colon then gives
                        // "0A:FF".
                        buffer.append(String.format("%02X:", ingedit))
                    }
                    if (buffer.isNotEmpty()) {
                        buffer.deleteCharAt(buffer.length - 1)
                    }

                    mac = buffer.toString()
                    logger?.invoke("mac from NetworkInterface ite: $mac")
                }
            }
        }

        if (!mac.isNullOrEmpty()) {
            // 未获得 mac 作为空串
            if (FAKE_WIFI_MAC.contains(mac.uppercase())) {
                logger?.invoke("mac is fake")
                mac = ""
            }
        }

        return mac ?: ""
    }
}
