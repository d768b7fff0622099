/*
 * Implements the lookups behind Privacy, reading the Android ID, installed packages, IMEI or MEID,
 * the local IPv4 address, the Wi-Fi SSID and the MAC address from platform APIs, reflection on
 * hidden methods and shell commands. Most methods catch their own exceptions and fall back to an
 * empty string or a fixed placeholder MAC string. MAC lookup is a chain: getMacAddress tries the
 * wlan0 hardware address, then the interface that owns the first non-loopback IPv4 address, then
 * WifiInfo, then a shell read, stopping at the first value that isMacAllowed accepts.
 * getRealMacAddress retries that chain once after switching Wi-Fi on and off. IMEI and MEID
 * selection branches on API level and picks between two slot values with pickMinString.
 */
package cn.solrirex.lib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import java.lang.reflect.InvocationTargetException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Enumeration

internal object PrivacyImp {
    /**
     * 判断是否有权限
     */
    private fun hasReadPhoneStatePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * 获取设备 AndroidId
     *
     * @param context 上下文
     * @return 设备 AndroidId
     */
    @SuppressLint("NewApi", "HardwareIds")
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * 获取 APP 信息
     *
     * @param flags [PackageManager.GET_META_DATA]
     * @return APP 信息
     */
    fun getAppPackageInfo(
        context: Context,
        flags: Int = PackageManager.GET_META_DATA
    ): List<PackageInfo> {
        val list = ArrayList<PackageInfo>()
        val packageManager = context.packageManager
        // Without a package manager the result is an empty list rather than an exception.
        if (packageManager != null) {
            // Elements are copied into a new ArrayList, so the caller gets its own mutable list.
            packageManager.getInstalledPackages(flags).forEach {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 获取 APP 信息
     *
     * @param flags [PackageManager.GET_META_DATA]
     * @return APP 信息
     */
    fun getAppsInfo(
        context: Context,
        flags: Int = PackageManager.GET_META_DATA
    ): List<ApplicationInfo> {
        val list = ArrayList<ApplicationInfo>()
        val packageManager = context.packageManager
        // Same pattern as getAppPackageInfo, but collects ApplicationInfo entries.
        if (packageManager != null) {
            packageManager.getInstalledApplications(flags).forEach {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 获取 IMEI/MEID，最多取前两张卡
     *
     * @param context 上下文
     * @param isImei true: IMEI  false: MEID
     * @return IMEI/MEID
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getImeiOrMeid(context: Context, isImei: Boolean): String? {
        // Returns an empty string, not null, before TelephonyManager is touched; Privacy then
        // caches this empty value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "" // 29 10 及以上系统，不可乱获取
        // A missing service, or one that is not a TelephonyManager, yields "" instead of throwing.
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                when {
                    // API 26 to 28 reads slots 0 and 1 directly, and pickMinString treats a null
                    // or empty slot as missing, e.g. (null, "B") gives "B" and ("A2", "A1") gives
                    // "A1".
                    isImei -> pickMinString(telephonyManager.getImei(0), telephonyManager.getImei(1))
                    else -> pickMinString(telephonyManager.getMeid(0), telephonyManager.getMeid(1))
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                // API 21 to 25 first reads a system property through reflection; a value with two
                // comma-separated parts goes to pickMinString, and any other count returns the
                // first part, e.g. "x,y,z" returns "x".
                val cacheImeiOrMeid = getSystemProperty(if (isImei) "ril.gsm.imei" else "ril.cdma.meid")
                if (!TextUtils.isEmpty(cacheImeiOrMeid)) {
                    val split = cacheImeiOrMeid.split(",").toTypedArray()
                    if (split.size == 2) {
                        return pickMinString(split[0], split[1])
                    }
                    return split[0]
                }
                // When the property is empty, slot 0 comes from deviceId and slot 1 from a
                // reflected getDeviceId(int) call, whose argument is 1 for IMEI and 2 for MEID.
                var simSlot0 = telephonyManager.deviceId
                var simSlot1 = ""
                try {
                    //获取双卡信息
                    val getSimID = telephonyManager.javaClass.getMethod(
                        "getDeviceId", Integer.TYPE
                    )
                    // A null or non-String return leaves slot 1 as ""; the three reflection
                    // failures caught below also leave it "".
                    simSlot1 = getSimID.invoke(
                        telephonyManager,
                        if (isImei) 1 else 2
                    ) as? String ?: ""
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
                // For IMEI any slot value shorter than 15 characters is cleared, and for MEID only
                // a value of exactly 14 characters is cleared, so 13 or 15 characters pass
                // through.
                if (isImei) {
                    if (simSlot0 != null && simSlot0.length < 15) {
                        simSlot0 = ""
                    }
                    if (simSlot1.length < 15) {
                        simSlot1 = ""
                    }
                } else {
                    if (simSlot0 != null && simSlot0.length == 14) {
                        simSlot0 = ""
                    }
                    if (simSlot1.length == 14) {
                        simSlot1 = ""
                    }
                }
                pickMinString(simSlot0, simSlot1)
            }

            else -> {
                // Below API 21 only deviceId is read; since && binds tighter than ||, it is kept
                // when it has at least 15 characters for IMEI or exactly 14 for MEID, and "" is
                // returned otherwise.
                val deviceId = telephonyManager.deviceId ?: ""
                if (isImei && deviceId.length >= 15 || !isImei && deviceId.length == 14) {
                    deviceId
                } else {
                    ""
                }
            }
        }
    }

    /**
     * 从字符串数据里选一个最小的
     *
     * @param left  字符串
     * @param right 字符串
     * @return 最小的字符串
     */
    private fun pickMinString(left: String?, right: String?): String? = when {
        // An empty string counts as missing, so pickMinString("", "35…") returns "35…". Both null
        // gives null.
        left != null && right != null -> if (left.isEmpty() || (right.isNotEmpty() && left > right)) right else left
        // With only one side non-null that side is returned as is, even when it is empty, e.g.
        // (null, "") gives "".
        left == null -> right
        else -> left
    }

    /**
     * 获取系统属性
     *
     * @param propName 属性名称
     * @return 属性
     */
    private fun getSystemProperty(propName: String) = try {
        // Calls the hidden SystemProperties.get(key, default) with an empty default; any
        // exception, including a missing class or method, yields "".
        @SuppressLint("PrivateApi")
        val getMethod = Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
        getMethod.invoke(null, propName, "") as? String ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * 获取本机内网地址
     *
     * @return 本机内网地址
     */
    fun getLocalIpAddress(context: Context): String {
        // Without READ_PHONE_STATE the method returns "" and never enumerates interfaces.
        if (hasReadPhoneStatePermission(context)) {
            try {
                val networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces())
                // Returns the first non-loopback Inet4Address in interface enumeration order,
                // whether the interface is up or not; any exception, including a null enumeration,
                // is swallowed and gives "".
                networkInterfaceList.forEach { networkInterface ->
                    Collections.list(networkInterface.inetAddresses).forEach { inetAddress ->
                        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                            return inetAddress.getHostAddress() ?: "`"
                        }
                    }
                }
            } catch (e : Exception) { }
        }

        return ""
    }

    /**
     * 获取已启用网络接口上第一个非回环的 IPv4 地址
     *
     * @return 地址，没有时返回 null
     */
    private fun getLocalInetAddress(): InetAddress? {
        // Unlike getLocalIpAddress, this skips interfaces that are down and treats any address
        // whose text form has no ':' as IPv4.
        try {
            val enNetworkList: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()
            while (enNetworkList.hasMoreElements()) {
                val networkInterface: NetworkInterface = enNetworkList.nextElement()
                if (networkInterface.isUp) {
                    val enumeration = networkInterface.inetAddresses
                    while (enumeration.hasMoreElements()) {
                        val net = enumeration.nextElement()
                        if (!net.isLoopbackAddress) {
                            val hostAddress = net.hostAddress
                            if (hostAddress.indexOf(':') < 0) {
                                return net
                            }
                        }
                    }
                }
            }
        } catch (e : SocketException) {
            // Only SocketException is caught here; other exceptions propagate to
            // getMacFromInetAddress, which catches Exception.
            e.logE()
        }

        return null
    }

    private fun getMacFromInetAddress(): String {
        // Starts as the placeholder and is returned when no address or no non-empty hardware
        // address is found, so isMacAllowed rejects it when no filter is given.
        var mac = "02:00:00:00:00:00"
        try {
            val inetAddress: InetAddress? = getLocalInetAddress()
            var built: String? = null
            if (inetAddress != null) {
                val byInetAddress: NetworkInterface? = NetworkInterface.getByInetAddress(inetAddress)
                val macBytes = byInetAddress?.hardwareAddress?.takeIf { it.isNotEmpty() }
                if (macBytes != null) {
                    val res1 = StringBuilder()
                    for (byteV in macBytes) {
                        // Each byte becomes two lowercase hex digits plus ':' and the trailing
                        // colon is removed afterwards, e.g. bytes 0x0A and 0xFF give "0a:ff:" and
                        // then "0a:ff".
                        res1.append(String.format("%02x:", byteV))
                    }
                    res1.deleteCharAt(res1.length - 1)
                    built = res1.toString()
                }
            }
            if(built != null) {
                return built
            }
        } catch (e: Exception) {
            e.logE()
        }
        return mac
    }

    /**
     * 通过 shell 读取 wifi 接口的 mac 地址
     *
     * @return mac 地址，获取不到时返回 02:00:00:00:00:00
     */
    private fun getWlanMacFromSysfs(context: Context): String {
        // Reads the Wi-Fi interface name from a property through the shell, then reads that
        // interface's address file; a non-zero exit code or empty output at either step gives the
        // placeholder.
        val execResult = OsUtil.execCmd(arrayOf("getprop wifi.interface"), false, true)
        if (execResult.result == 0 && execResult.successMsg != null) {
            val result = OsUtil.execCmd(arrayOf("cat /sys/class/net/${execResult.successMsg}/address"), false, true)
            if (result.result == 0) {
                val macAddress = result.successMsg
                if (macAddress?.isNotEmpty() == true) {
                    return macAddress
                }
            }
        }

        return "02:00:00:00:00:00"
    }

    /**
     * 获取 mac 地址 wlan0 address
     *
     * @return mac 地址 wlan0 address，获取不到时返回 02:00:00:00:00:00
     */
    private fun getWlan0MacAddress(): String {
        try {
            val networkInterface: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (networkInterface.hasMoreElements()) {
                val nif = networkInterface.nextElement()
                if (nif != null) {
                    // Only an interface named wlan0, compared case-insensitively, is used, and the
                    // first such interface with a non-empty hardware address wins.
                    if (nif.getName().equals("wlan0", ignoreCase = true)) {
                        val macBytes = nif.getHardwareAddress()
                        if (macBytes != null && macBytes.isNotEmpty()) {
                            val res1 = StringBuilder()
                            for (b in macBytes) {
                                res1.append(String.format("%02x:", b))
                            }
                            res1.deleteCharAt(res1.length - 1)
                            return res1.toString()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.logE()
        }
        return  "02:00:00:00:00:00"
    }

    /**
     * 获取 mac 地址 wifi info
     *
     * @param context 上下文
     * @return 后去 mac 地址 wifi info
     */

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getMacFromWifiInfo(context: Context): String {
        try {
            // A missing WifiManager returns "" rather than the placeholder, a null connectionInfo
            // returns the placeholder, and the MAC string from WifiInfo is returned unchecked.
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
            val wifiInfo = wifiManager.connectionInfo
            if (wifiInfo != null) {
                return wifiInfo.macAddress
            }
        } catch (e: Exception) {
            e.logE()
        }
        return "02:00:00:00:00:00"
    }

    /**
     * 判断当前 mac 地址是否是允许的 mac address
     *
     * @param macString       当前 mac address
     * @param filterMacAddress 需要过滤的 mac 列表
     * @return true: 通过  false: 拦截
     */
    private fun isMacAllowed(macString: String, filterMacAddress: Array<String>?): Boolean {
        // With no filter, only the placeholder is rejected, so "" passes; with a filter, only
        // exact matches are rejected, e.g. filter ["aa"] with the placeholder returns true.
        if (filterMacAddress.isNullOrEmpty()) {
            return "02:00:00:00:00:00" != macString
        }
        filterMacAddress.forEach { s ->
            if (macString == s) {
                return false
            }
        }
        return true
    }

    /**
     * 依次通过多种方式获取 mac 地址，跳过被过滤的地址
     *
     * @param context          上下文
     * @param filterMacAddress 过滤的 Mac 地址
     * @return mac 地址
     */
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET])
    fun getMacAddress(context: Context, filterMacAddress: Array<String>? = null): String {
        // Each strategy runs only when the previous result was rejected; "" is returned when all
        // four results are rejected.
        var macString = getWlan0MacAddress()
        if (isMacAllowed(macString, filterMacAddress)) {
            return macString
        }
        macString = getMacFromInetAddress()
        if (isMacAllowed(macString, filterMacAddress)) {
            return macString
        }
        // An empty string from getMacFromWifiInfo passes isMacAllowed when no filter is given, so
        // the chain can stop here with "".
        macString = getMacFromWifiInfo(context)
        if (isMacAllowed(macString, filterMacAddress)) {
            return macString
        }
        macString = getWlanMacFromSysfs(context)
        if (isMacAllowed(macString, filterMacAddress)) {
            return macString
        }
        return ""
    }

    /**
     * 判断wifi是否打开
     *
     * @param context 上下文
     * @return true: 是
     */
    private fun isWifiEnabled(context: Context): Boolean {
        // A missing WifiManager counts as disabled, which lets getRealMacAddress attempt the
        // toggle; setWifiEnabled then returns early for the same reason.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return false
        return wifiManager.isWifiEnabled
    }

    /**
     * 对 wifi 模块进行打开或关闭
     *
     * @param context 上下文
     * @param expect  期望的 wifi 状态 true: 期望打开   false: 期望关闭
     */
    @RequiresPermission(Manifest.permission.CHANGE_WIFI_STATE)
    private fun setWifiEnabled(context: Context, expect: Boolean) {
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return
        // When Wi-Fi is already in the requested state, no change request is made.
        if (expect == manager.isWifiEnabled) {
            return
        }
        manager.isWifiEnabled = expect
    }

    /**
     * 获取 mac 地址，获取不到且 wifi 未打开时，先打开再关闭 wifi 后重新获取
     *
     * @param context          上下文
     * @return Wifi MacAddress
     */
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.CHANGE_WIFI_STATE])
    fun getRealMacAddress(context: Context): String {
        val macAddress = getMacAddress(context)
        // The toggle runs only when the first pass gave "" and Wi-Fi is off; the second full pass
        // is returned even if it is still "".
        if (macAddress == "" && !isWifiEnabled(context)) {
            setWifiEnabled(context, true)
            setWifiEnabled(context, false)
            return getMacAddress(context)
        }
        return macAddress
    }

    /**
     * Gated on READ_PHONE_STATE like getLocalIpAddress; returns the SSID exactly as WifiInfo
     * reports it, or "" when the permission, service or info is missing or any exception occurs.
     */
    internal fun getWifiName(context: Context): String = if (hasReadPhoneStatePermission(context)) {
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
            val wifiInfo = wifiManager.connectionInfo
            wifiInfo?.ssid ?: ""
        } catch (e: Exception) {
            e.logE()
            ""
        }
    } else {
        ""
    }
}
