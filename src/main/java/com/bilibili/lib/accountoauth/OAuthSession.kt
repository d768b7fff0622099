/*
 * Keeps the parameters of one authorization in a process-wide singleton and passes the result to
 * the registered callback through HandlerThreads. The callback reads code when it runs, not when
 * it is posted, so code must be set before deliverResult is called.
 */
package com.bilibili.lib.accountoauth

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Log

import com.bilibili.commons.security.DigestUtils
import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.lib.accountoauth.OAuthManager.IOauthCallback

/**
 * 和授权相关的各种参数和授权回调
 */
internal object OAuthSession {

    var code = ""
    var clientId = ""
    var packageName = ""
    var sessionId = ""
    var callback: IOauthCallback? = null

    private var signature: String? = null

    /**
     * Returns the cached MD5 whenever one exists, whatever package name is passed. Otherwise, on
     * Android P and later it reads apkContentsSigners when there are several signers and
     * signingCertificateHistory when there is one, then hashes and caches the first entry. Empty
     * results and unknown packages return null without caching, so later calls try again.
     */
    @JvmStatic
    fun getAppSignature(activity: Activity?, packageName: String): String? {
        if (signature != null) return signature
        if (activity == null) return null
        return try {
            val signs: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = activity.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
            } else {
                activity.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
            if (null == signs || signs.isEmpty()) {
                return null
            }
            val sign = signs[0]
            val md5 = DigestUtils.md5(sign.toByteArray())
            signature = md5
            Log.d("oauth", "signatures apk md5 = $md5")
            Log.i("oauth", "signatures apk = ${!md5.isBlank()}")
            md5
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("oauth", "signatures apk error " + e.message)
            e.printStackTrace()
            null
        }
    }

    fun deliverResult(msg: String) {
        HandlerThreads.post(0, CallbackRunnable(msg))
    }

    /**
     * Leaves code, packageName and the cached signature untouched.
     */
    fun reset() {
        callback = null
        sessionId = ""
        clientId = ""
    }

    private class CallbackRunnable(private val msg: String) : Runnable {
        override fun run() {
            callback?.onGetCode(code, msg)
        }
    }
}
