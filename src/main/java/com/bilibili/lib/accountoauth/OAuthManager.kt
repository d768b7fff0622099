/*
 * Runs an authorization flow from a host activity. Construction creates a fresh session id, stores
 * the client id and package name in the shared OAuthSession, and initializes Foundation.
 * startOauth first tries the bilibili.oauth scheme handled by another app, and falls back to
 * OauthWebActivity when no app answers. The host must forward its onActivityResult here; that
 * method writes the code into OAuthSession and posts to the callback set by setOAuthCallback, and
 * finish clears the session. The enable flags live in the companion, so all instances share them.
 */
package com.bilibili.lib.accountoauth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.annotation.Keep

import com.bilibili.commons.RandomUtils
import com.bilibili.commons.security.DigestUtils
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation

import java.io.File

@Keep
class OAuthManager(
    private var context: Activity,
    clientId: String,
    packageName: String
) {

    private val handler: Handler
    private val enableAppOauthRunnable: Runnable

    init {
        OAuthSession.sessionId = generateSessionID()
        OAuthSession.clientId = clientId
        OAuthSession.packageName = packageName
        Foundation.init(
            context.application,
            context.application.getBLSharedPreferences(
                File(context.application.filesDir, "foundation.sp"),
                true
            ),
            Foundation.Configuration(1)
        )
        Log.d(TAG, "session id is: " + OAuthSession.sessionId)
        Log.d(TAG, "client id is: $clientId package name is: $packageName")
        handler = Handler(Looper.getMainLooper())
        enableAppOauthRunnable = Runnable { enableAppOauth = true }
    }

    /**
     * The id is the MD5 of the current time in milliseconds joined with a random number below
     * RANDOM_LIMIT, followed by the check number from getStringMod.
     */
    private fun generateSessionID(): String {
        val random = RandomUtils.getRandomInt(RANDOM_LIMIT).toString()
        val hash = DigestUtils.md5(System.currentTimeMillis().toString() + random)
        return hash + getStringMod(hash)
    }

    /**
     * Sums only the decimal digits 1 to 9 in the hash, skipping letters and zero, and returns 10
     * minus the last digit of the sum, so the result is 1 to 10. For example, digits 3, 5 and 9
     * sum to 17 and give 3, and a sum of 20 gives 10.
     */
    private fun getStringMod(hash: String): Int {
        val nums = hash.toCharArray()
        var sum = 0
        for (ch in nums) {
            val num = ch - '0'
            if (num in 1..9) {//判断如果为数字就累加
                sum += num
            }
        }
        return 10 - sum % 10
    }

    private fun oauthByWeb() {
        val intent = Intent(context, OauthWebActivity::class.java)
        context.startActivityForResult(intent, REQUEST_CODE_H5)
    }

    fun finish() {
        OAuthSession.reset()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_APP) {
                OAuthSession.code = intent!!.getStringExtra("code") ?: ""
                OAuthSession.deliverResult("oauth success by app")
            }
        }
        // A cancel from the app is reported only once enableAppOauth is true. That happens one
        // second after startOauth posts its runnable, so an earlier cancel delivers nothing.
        if (enableAppOauth && requestCode == REQUEST_CODE_APP && resultCode == Activity.RESULT_CANCELED) {
            Log.e(TAG, "onActivityResult CANCELED by app")
            OAuthSession.code = ""
            OAuthSession.deliverResult("oauth cancel by app")
            return
        }
        if (enableWebOauth && requestCode == REQUEST_CODE_H5 && resultCode == Activity.RESULT_CANCELED) {
            Log.e(TAG, "onActivityResult CANCELED by web")
            OAuthSession.code = ""
            OAuthSession.deliverResult("oauth cancel by web")
            return
        }
    }

    fun setOAuthCallback(callback: IOauthCallback) {
        OAuthSession.callback = callback
    }

    /**
     * Both flags are reset first. If launching the scheme throws ActivityNotFoundException, the
     * pending handler messages are removed so enableAppOauth stays false, then the web page opens
     * and only web cancels are reported.
     */
    fun startOauth() {
        enableAppOauth = false
        enableWebOauth = false
        val intent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(SCHEMA)
            )
        intent.putExtra(EXTRA_CLIENT_ID, OAuthSession.clientId)
        intent.putExtra(EXTRA_SESSION_ID, OAuthSession.sessionId)
        intent.putExtra(EXTRA_PACKAGE_NAME, OAuthSession.packageName)
        intent.putExtra(EXTRA_SIGNATURE, OAuthSession.getAppSignature(context, OAuthSession.packageName))
        try {
            handler.postDelayed(enableAppOauthRunnable, 1000)
            context.startActivityForResult(intent, REQUEST_CODE_APP)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "bilibili app not found")
            handler.removeCallbacksAndMessages(null)
            enableAppOauth = false
            oauthByWeb()
            enableWebOauth = true
        }
    }

    @Keep
    interface IOauthCallback {
        /**
         * 授权结果回调
         * @param code 授权码
         */
        fun onGetCode(code: String, failReason: String)
    }

    companion object {

        private const val TAG = "OAuthManager"

        private const val SCHEMA = "bilibili.oauth://main"

        const val EXTRA_CLIENT_ID = "clientId"
        private const val EXTRA_SESSION_ID = "sessionId"
        private const val EXTRA_PACKAGE_NAME = "packageName"
        private const val EXTRA_SIGNATURE = "signature"

        private const val REQUEST_CODE_APP = 101
        private const val REQUEST_CODE_H5 = 102

        private const val RANDOM_LIMIT = 1000000000

        internal var enableAppOauth = false
        private var enableWebOauth = false
    }

}
