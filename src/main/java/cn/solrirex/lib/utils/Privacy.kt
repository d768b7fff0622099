/*
 * Exposes device identifiers (Android ID, IMEI, MEID, MAC addresses, Wi-Fi name), the local IP
 * address and the installed app and package lists as properties and functions that delegate to
 * PrivacyImp with the application context. Each lookup runs inside runCatching, so an exception
 * becomes an empty string or an empty list instead of reaching the caller. Identifier values are
 * stored in one shared map keyed by a fixed name and reused until the stored CacheEntity reports
 * itself expired, while the IP address and both lists are fetched fresh on every access.
 */
package cn.solrirex.lib.utils

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.annotation.RequiresPermission

/**
 * 用户隐私条款同意之前请不要取 androidId、imei、meid、macAddress、wifiName 并保存到服务器等操作。
 * 提供一些隐私字段的快捷获取方式，切勿上传保存到自己服务器，只能用于业务需要
 */
object Privacy {
    /**
     * Shared by every cached member below and created on first use; each key is a literal string
     * that must match between the read and the write of the same member.
     */
    private val cache by lazy { HashMap<String, CacheEntity>() }

    /**
     * A non-null result is cached even when it is an empty string from PrivacyImp; only an
     * exception falls through to "" without writing the cache.
     */
    @JvmStatic
    val androidId: String
        get() = cache["androidId"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching { PrivacyImp.getAndroidId(this) }.getOrNull()?.also {
                cache["androidId"] = CacheEntity(it)
            } ?: ""

    /**
     * Not cached, so each read queries the package manager again; a failure yields a new empty
     * list.
     */
    @JvmStatic
    val appList: List<ApplicationInfo>
        get() = application.runCatching { PrivacyImp.getAppsInfo(this) }.getOrNull() ?: ArrayList()

    /**
     * Uses slot values for IMEI; on API 29 and above PrivacyImp returns "", which is cached like
     * any other value, while a null result is returned as "" without caching.
     */
    @JvmStatic
    @get:RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    val imei: String
        get() = cache["imei"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching { PrivacyImp.getImeiOrMeid(this, true) }.getOrNull()?.also {
                cache["imei"] = CacheEntity(it)
            } ?: ""

    @JvmStatic
    val ipAddress: String
        get() = application.runCatching { PrivacyImp.getLocalIpAddress(this) }.getOrNull() ?: ""

    /**
     * Goes through getRealMacAddress, so a miss while Wi-Fi is off can switch Wi-Fi on and off
     * before retrying.
     */
    @JvmStatic
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET])
    fun getMacAddress(): String = cache["macAddress"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching { PrivacyImp.getRealMacAddress(this) }.getOrNull()?.also {
                cache["macAddress"] = CacheEntity(it)
            } ?: ""

    @JvmStatic
    @get:RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    val meid: String
        get() = cache["meid"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching { PrivacyImp.getImeiOrMeid(this, false) }.getOrNull()?.also {
                cache["meid"] = CacheEntity(it)
            } ?: ""

    @JvmStatic
    val packageList: List<PackageInfo>
        get() = application.runCatching { PrivacyImp.getAppPackageInfo(this) }.getOrNull() ?: ArrayList()

    /**
     * The non-empty filter array makes isMacAllowed reject only an exact match of its single
     * entry, so the placeholder MAC string from the first strategy is accepted and returned here.
     */
    @JvmStatic
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET])
    fun getWifiMacAddress(): String = cache["wifiMacAddress"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching {
                PrivacyImp.getMacAddress(
                    this,
                    arrayOf(Manifest.permission.ACCESS_WIFI_STATE)
                )
            }.getOrNull()?.also {
                cache["wifiMacAddress"] = CacheEntity(it)
            } ?: ""

    /**
     * Cached like the identifiers, so a later change of network is not seen until the entry
     * expires.
     */
    @JvmStatic
    val wifiName: String
        get() = cache["wifiName"]?.takeIf { !it.isExpired() }?.value
            ?: application.runCatching { PrivacyImp.getWifiName(this) }.getOrNull()?.also {
                cache["wifiName"] = CacheEntity(it)
            } ?: ""
}
