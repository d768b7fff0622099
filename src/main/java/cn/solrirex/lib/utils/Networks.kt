/*
 * Tracks the device's current network transport type and whether it is connected, keeping both in
 * top-level state with the time of the last write. Readers get the cached value for ten minutes
 * before the system is queried again. Values come from NetworkCapabilities on Android M and later,
 * and from the deprecated NetworkInfo before that. Once registerNetworkCallback is called, a
 * single ConnectivityManager.NetworkCallback writes changes into that cache and notifies the
 * registered listeners on the main thread. The file also derives a download speed in bytes per
 * second from TrafficStats counters, and formats it as KB/s or MB/s.
 */
package cn.solrirex.lib.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.os.Build
import android.os.SystemClock
import android.util.Log
import kotlin.math.abs

/**
 * -1 marks the state set by onLost. The other types reuse the NetworkCapabilities transport
 * constants, so they can be passed straight to hasTransport.
 */
const val NETWORK_TYPE_DISCONNECTED = -1
const val NETWORK_TYPE_MOBILE = NetworkCapabilities.TRANSPORT_CELLULAR
const val NETWORK_TYPE_WIFI = NetworkCapabilities.TRANSPORT_WIFI
const val NETWORK_TYPE_BLUETOOTH = NetworkCapabilities.TRANSPORT_BLUETOOTH
const val NETWORK_TYPE_ETHERNET = NetworkCapabilities.TRANSPORT_ETHERNET
const val NETWORK_TYPE_VPN = NetworkCapabilities.TRANSPORT_VPN
/**
 * USB and OTHER are local codes, not transport constants.
 */
const val NETWORK_TYPE_USB = 5
const val NETWORK_TYPE_OTHER = 6

/**
 * Resolved on first use. The cached values below are initialised by querying it, so application
 * must already be set when any top-level member of this file is first touched.
 */
private val mConnectivityManager by lazy {
    application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

/**
 * Each cached value has an elapsedRealtime stamp of its last write. elapsedRealtime is monotonic,
 * so changing the wall clock does not affect the ten-minute window.
 */
private var currentNetworkType = getNetworkTypeCompat()
private var mLastTypeUpdateTime = SystemClock.elapsedRealtime()
private var isNetworkConnected = isNetworkConnectedCompat()
private var mLastConnectedUpdateTime = SystemClock.elapsedRealtime()

private const val NETWORK_UPDATE_TIME_INTERVAL = 10 * 60 * 1000L // 10 分钟

private const val TAG = "Networks"

/**
 * Plain ArrayList with no synchronisation; the callback iterates it on the main thread.
 */
private val mNetworkChangedListeners = ArrayList<NetworkChangedListener>()
fun addNetworkChangedListener(listener: NetworkChangedListener) {
    mNetworkChangedListeners.add(listener)
}

fun removeNetworkChangedListener(listener: NetworkChangedListener) {
    mNetworkChangedListeners.remove(listener)
}

/**
 * Returns the cache while fewer than 600,000 ms have passed since the last write. Otherwise it
 * re-queries and restamps. Example: written at 1,000,000 and read at 1,500,000 gives 500,000 ms,
 * so the cached value is returned.
 */
fun getCurrentNetworkType(): Int {
    val systemElapsedRealtime = SystemClock.elapsedRealtime()
    val duration = mLastTypeUpdateTime - systemElapsedRealtime

    if (abs(duration) < NETWORK_UPDATE_TIME_INTERVAL) {
        return currentNetworkType
    }

    return getNetworkTypeCompat().also {
        setCurrentNetworkType(it)
    }
}

/**
 * Any exception is logged and reported, and null is returned. Callers turn null into
 * NETWORK_TYPE_OTHER or into not connected.
 */
@SuppressLint("NewApi")
private fun getNetworkCapabilities(network: Network?): NetworkCapabilities? {
    return runCatching {
        mConnectivityManager.getNetworkCapabilities(network)
    }.getOrElse { throwable ->
        throwable.logEAndSend(TAG)
        null
    }
}

private var lastTimeStamp: Long = 0L
private var lastTotalRxBytes: Long = 0L

/**
 * 获取下载速度
 *
 * @return 当前网络下载速度
 */
@JvmOverloads
fun getNetworkSpeed(context: Context? = applicationContext): Long {
    // 先获取接收字节数
    context ?: return 0
    val total: Long
    total = if (TrafficStats.getUidRxBytes(context.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) {
        // 无法统计时接收字节数记为 0
        0L
    } else {
        TrafficStats.getTotalRxBytes()
    }

    if (lastTotalRxBytes == 0L) {
        lastTimeStamp = total
    }

    // Wall-clock milliseconds since the previous call's stamp.
    val now = System.currentTimeMillis()
    val timeDelta = now - lastTimeStamp
    // Two calls in the same millisecond return 0 instead of dividing by zero.
    if (timeDelta == 0L) return 0L
    // New bytes scaled to one second. Example: 2,048,000 bytes over 2,000 ms gives 1,024,000
    // byte/s.
    val flow = (total - lastTotalRxBytes) * 1000 / timeDelta //每秒速度, byte/s
    // Stored so the next call measures only the bytes received after this one.
    lastTimeStamp = now
    lastTotalRxBytes = total
    return flow
}

private const val SIZE_ONE_MB = 1048576L
@JvmOverloads
fun getNetworkSpeedStr(networkSpeed: Long = getNetworkSpeed(applicationContext)): String {
    if (lastTimeStamp == 0L) {
        lastTimeStamp = System.currentTimeMillis()
    }
    // Uses the cached connection state, so a disconnected device shows zero whatever speed is
    // passed in.
    if (!isNetworkConnected()) {
        return "0 KB/s"
    }
    // Uses MB above 1 MiB/s, otherwise KB, with two decimals in the default locale. Example:
    // 1,572,864 gives "1.50 MB/s" and 512,000 gives "500.00 KB/s".
    return if (networkSpeed > SIZE_ONE_MB) {
        String.format("%.2f MB/s", networkSpeed / SIZE_ONE_MB.toFloat())
    } else {
        String.format("%.2f KB/s", networkSpeed / 1024f)
    }
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
private fun getNetworkType(network: Network?): Int {
    val capabilities = getNetworkCapabilities(network)

    // The first match wins, so a network carrying both WIFI and VPN transports is reported as
    // WIFI. Missing capabilities map to OTHER, not DISCONNECTED.
    return when {
        null == capabilities -> NETWORK_TYPE_OTHER
        capabilities.hasTransport(NETWORK_TYPE_WIFI) -> NETWORK_TYPE_WIFI
        capabilities.hasTransport(NETWORK_TYPE_MOBILE) -> NETWORK_TYPE_MOBILE
        capabilities.hasTransport(NETWORK_TYPE_BLUETOOTH) -> NETWORK_TYPE_BLUETOOTH
        capabilities.hasTransport(NETWORK_TYPE_ETHERNET) -> NETWORK_TYPE_ETHERNET
        capabilities.hasTransport(NETWORK_TYPE_VPN) -> NETWORK_TYPE_VPN
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) -> NETWORK_TYPE_USB
        else -> NETWORK_TYPE_OTHER
    }
}

@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
private fun getNetworkTypeBeforeM(): Int {
    val networkInfo = mConnectivityManager.activeNetworkInfo

    // No active network, or an unavailable one, maps to OTHER rather than DISCONNECTED.
    if (networkInfo == null || !networkInfo.isAvailable) {
        return NETWORK_TYPE_OTHER
    }

    return when (networkInfo.type) {
        ConnectivityManager.TYPE_WIFI -> NETWORK_TYPE_WIFI
        ConnectivityManager.TYPE_MOBILE -> NETWORK_TYPE_MOBILE
        ConnectivityManager.TYPE_BLUETOOTH -> NETWORK_TYPE_BLUETOOTH
        ConnectivityManager.TYPE_ETHERNET -> NETWORK_TYPE_ETHERNET
        ConnectivityManager.TYPE_VPN -> NETWORK_TYPE_VPN
        else -> NETWORK_TYPE_OTHER
    }
}

@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
private fun getNetworkTypeCompat(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = mConnectivityManager.activeNetwork
        getNetworkType(network)
    } else {
        getNetworkTypeBeforeM()
    }
}

/**
 * Uses the same ten-minute caching rule as getCurrentNetworkType, applied to the connected flag.
 */
fun isNetworkConnected(): Boolean {
    val systemElapsedRealtime = SystemClock.elapsedRealtime()
    val duration = mLastConnectedUpdateTime - systemElapsedRealtime

    if (abs(duration) < NETWORK_UPDATE_TIME_INTERVAL) {
        return isNetworkConnected
    }

    return isNetworkConnectedCompat().also {
        setNetworkConnected(it)
    }
}

@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
private fun isNetworkConnectedCompat(network: Network? = null): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkCapabilities = getNetworkCapabilities(
            network
                ?: mConnectivityManager.activeNetwork
        )
        return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
    } else {
        val networkInfo = mConnectivityManager.activeNetworkInfo
        networkInfo != null && networkInfo.isConnected
    }
}

/**
 * Non-null while the callback may be registered. unregisterNetworkCallback clears it, so a second
 * unregister does nothing until registerNetworkCallback sets it again.
 */
private var mNullableNetworkCallback: ConnectivityManager.NetworkCallback? = null
private var mNetworkCallback = mNullableNetworkCallback ?: object : ConnectivityManager.NetworkCallback() {
    // The network that last produced a notification. Further capability updates for that same
    // network are ignored until a different network arrives; onLost does not reset it.
    private var lastNetwork: Network? = null

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities,
    ) {
        super.onCapabilitiesChanged(network, capabilities)

        if (lastNetwork == network) {
            printLog(Log.INFO, TAG, "The network is the same to old, return.")
            return
        }

        // 需要过滤不必要的切换
        val isConnected = isNetworkConnectedCompat(network)
        val networkType = getNetworkType(network)
        printLog(Log.INFO, TAG, "onCapabilitiesChanged, isNetworkConnected: $isConnected, currentNetworkType: ${networkType.toNetworkName()}")
        // Compares against the cached getters, which may re-query if stale, so listeners hear only
        // a real change in connection or type.
        if (isNetworkConnected() == isConnected && getCurrentNetworkType() == networkType) {
            printLog(Log.INFO, TAG, "The new network type is the same to old, return.")
            return
        }

        // The cache is written before posting, so listeners that read the getters see the new
        // values.
        lastNetwork = network
        setNetworkConnected(isConnected)
        setCurrentNetworkType(networkType)

        // 网络是否连通通知
        globalScope.runOnMain {
            mNetworkChangedListeners.forEach {
                it.onNetworkChanged(isConnected, networkType)
            }
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)

        printLog(Log.INFO, TAG, "onLost")

        // Skips repeated onLost calls once the state is already disconnected, so listeners are
        // told only once.
        if (!isNetworkConnected() && getCurrentNetworkType() == NETWORK_TYPE_DISCONNECTED) {
            printLog(Log.INFO, TAG, "onLost, duplicated call, return.")
            return
        }

        setCurrentNetworkType(NETWORK_TYPE_DISCONNECTED)
        setNetworkConnected(false)

        globalScope.runOnMain {
            mNetworkChangedListeners.forEach {
                it.onNetworkChanged(false, NETWORK_TYPE_DISCONNECTED)
            }
        }
    }
}.also {
    mNullableNetworkCallback = it
}

fun registerNetworkCallback() {
    // On N and later the callback follows the system default network. Older versions register a
    // NetworkRequest built with the builder's default capabilities.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback)
    } else {
        val builder = NetworkRequest.Builder()
        mConnectivityManager.registerNetworkCallback(builder.build(), mNetworkCallback)
    }
    mNullableNetworkCallback = mNetworkCallback
}

fun unregisterNetworkCallback() {
    mNullableNetworkCallback?.let {
        mConnectivityManager.unregisterNetworkCallback(it)
        mNullableNetworkCallback = null
    }
}

/**
 * Both setters also restamp the freshness time, so values written by the callback are served from
 * the cache for the next ten minutes.
 */
fun setCurrentNetworkType(currentNetworkType: Int) {
    cn.solrirex.lib.utils.currentNetworkType = currentNetworkType
    mLastTypeUpdateTime = SystemClock.elapsedRealtime()
}

fun setNetworkConnected(isNetworkConnected: Boolean) {
    cn.solrirex.lib.utils.isNetworkConnected = isNetworkConnected
    mLastConnectedUpdateTime = SystemClock.elapsedRealtime()
}

/**
 * Turns codes into names for logs; OTHER and any unknown code become "other".
 */
fun Int.toNetworkName() = when (this) {
    NETWORK_TYPE_BLUETOOTH -> "bluetooth"
    NETWORK_TYPE_DISCONNECTED -> "disconnected"
    NETWORK_TYPE_MOBILE -> "mobile"
    NETWORK_TYPE_ETHERNET -> "ethernet"
    NETWORK_TYPE_USB -> "usb"
    NETWORK_TYPE_VPN -> "vpn"
    NETWORK_TYPE_WIFI -> "wifi"
    else -> "other"
}
