/*
 * Keeps the signed-in account's token and user data in memory caches backed by one
 * shared-preferences file, and turns account messages into topic notifications. start() is called
 * first: it sets this object as the message handler's callback, adds one data source per Topic,
 * and fills the token cache. A message stamped with another process's pid clears the matching
 * cache, so the next read reloads it from storage. Every message code is then mapped to a Topic
 * and passed with its payload to the topic manager. Getters return the cache and, when it is null,
 * parse the stored JSON.
 */
package com.bilibili.pangu.base.account

import android.content.SharedPreferences
import android.os.Process
import com.bilibili.api.utils.GsonInstance
import com.bilibili.droid.ProcessUtils
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.base.account.message.AccountMessage
import com.bilibili.pangu.base.account.message.MessageHandler
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.account.subscribe.AccountDataSource
import com.bilibili.pangu.base.account.subscribe.AccountTopicManager
import com.bilibili.pangu.base.account.subscribe.Topic
import tv.danmaku.android.log.BLog

/**
 * @describe 用户信息管理类
 */
internal class AccountController(private val topicManager: AccountTopicManager) :
    MessageHandler.Callback {

    /**
     * Built on the application object; messages sent through it come back through handleMessage
     * once start() has set the callback.
     */
    private val messageHandler = MessageHandler(Foundation.instance().app)

    /**
     * A null cache means "not loaded", so the getters fall through to storage on their next call.
     */
    private var cachedToken: AccountToken? = null
    private var cachedUserData: UserData? = null

    fun start() {
        messageHandler.setCallback(this)
        registerDataSources()
        getAccountToken()
    }

    private fun registerDataSources() {
        Topic.values().forEach {
            topicManager.addDataSource(AccountDataSource(it))
        }
    }

    /**
     * Wraps the code and optional payload into an AccountMessage for the handler.
     */
    fun sendMessage(what: Int, msg: String? = null) {
        messageHandler.sendMessage(AccountMessage.create(what, msg))
    }


    override fun handleMessage(message: AccountMessage) {
        val what = message.what
        val msg = message.msg
        // Messages stamped with this process's pid leave both caches as they are.
        if (message.pid != Process.myPid()) {
            synchronized(AccountController::class.java) {
                // Only the account-update code drops user data; every other code, unknown ones
                // included, drops the cached token.
                if (what == MSG_ACCOUNT_UPDATE) {
                    cachedUserData = null
                    BLog.dfmt(
                        TAG,
                        "%s will reload user data!",
                        ProcessUtils.myProcName()
                    )
                } else {
                    cachedToken = null
                    BLog.dfmt(
                        TAG,
                        "%s will reload access token!",
                        ProcessUtils.myProcName()
                    )
                }
            }
        }
        // A code with no Topic, for example 0x06, returns here and notifies no one.
        val topic = when (what) {
            MSG_SIGN_IN -> {
                Topic.SIGN_IN
            }
            MSG_SIGN_OUT -> {
                Topic.SIGN_OUT
            }
            MSG_TOKEN_REFRESHED -> {
                Topic.TOKEN_REFRESHED
            }
            MSG_ACCOUNT_UPDATE -> {
                Topic.ACCOUNT_INFO_UPDATE
            }
            MSG_REAL_NAME_SUCCESS -> {
                Topic.REAL_NAME_SUCCESS
            }
            else -> return
        }
        BLog.dfmt(
            TAG, "receive topic message %s on process %s", topic.name,
            ProcessUtils.myProcName()
        )
        topicManager.notifyStateChanged(topic, msg)
    }

    /**
     * Reads only the cache and never loads from storage, so it is 0 until a token has been loaded
     * or saved.
     */
    val mid: Long
        get() = cachedToken?.mid ?: 0

    @Synchronized
    fun saveAccountToken(token: AccountToken?) {
        cachedToken = token
        // Gson writes a null token as "null", which reads back as null; apply() writes in the
        // background.
        getSp().edit()
            .putString(KEY_TOKEN, GsonInstance.globalGson.toJson(token))
            .apply()
    }

    /**
     * Storage keeps the previous token, so once a cross-process message clears the cache, that
     * stored token is reloaded.
     */
    @Synchronized
    fun saveAccountTokenInMemory(token: AccountToken?) {
        cachedToken = token
    }

    @Synchronized
    fun getAccountToken(): AccountToken? {
        cachedToken?.let {
            return it
        }
        val sp = getSp()
        val string = sp.getString(KEY_TOKEN, null)
        // A missing key gives a null string, which Gson parses to null; malformed JSON is logged
        // and also yields null.
        return try {
            GsonInstance.globalGson.fromJson(string, AccountToken::class.java)
                .also { cachedToken = it }
        } catch (e: Exception) {
            BLog.e(TAG, e)
            null
        }
    }

    @Synchronized
    fun clearAccountToken() {
        cachedToken = null
        cachedUserData = null
        // Wipes the whole file, including the refresh timestamp, so shouldRefreshToken() returns
        // true afterwards.
        getSp().edit().clear().apply()
    }

    @Synchronized
    fun saveUserData(data: UserData?) {
        cachedUserData = data
        getSp().edit()
            .putString(KEY_USER_DATA, GsonInstance.globalGson.toJson(data))
            .apply()
    }

    @Synchronized
    fun getUserData(): UserData? {
        cachedUserData?.let { return it }
        val sp = getSp()
        val string = sp.getString(KEY_USER_DATA, null)
        return try {
            GsonInstance.globalGson.fromJson(string, UserData::class.java)
                .also { cachedUserData = it }
        } catch (e: Exception) {
            BLog.e(TAG, e)
            null
        }
    }


    fun shouldRefreshToken(): Boolean {
        // 60 * 24 * 3600 * 1000L = 5,184,000,000 ms, which is 60 days; the long factor keeps the
        // product from overflowing an Int, and a missing timestamp (0) always counts as due.
        return System.currentTimeMillis() - getSp().getLong(KEY_TOKEN_REFRESH_TS, 0) >
                60 * 24 * 3600 * 1000L//每两个月刷新一次
    }

    fun clearRefreshTokenTs() {
        getSp().edit().remove(KEY_TOKEN_REFRESH_TS).apply()
    }

    fun saveRefreshTokenTs() {
        getSp().edit().putLong(KEY_TOKEN_REFRESH_TS, System.currentTimeMillis()).apply()
    }

    /**
     * May read storage through getAccountToken(); a null or empty token string counts as signed
     * out.
     */
    val isLogin: Boolean
        get() {
            val token = getAccountToken()?.token
            return !token.isNullOrEmpty()
        }

    companion object {
        private const val TAG = "AccountController"


        private const val SP_ACCOUNT = "pangu_account.sp"

        private const val KEY_TOKEN = "key_token"

        private const val KEY_USER_DATA = "key_user_data"

        private const val KEY_TOKEN_REFRESH_TS = "key_token_refresh_ts"

        /** 以此做消息的标识  */
        const val MSG_SIGN_IN = 0x01
        const val MSG_SIGN_OUT = 0x02
        const val MSG_TOKEN_REFRESHED = 0x03
        /**
         * handleMessage maps these five codes to Topics; any other value is dropped there.
         */
        const val MSG_ACCOUNT_UPDATE = 0x04
        const val MSG_REAL_NAME_SUCCESS = 0x05

        /** 用于所有sp的获取方式  */
        private fun getSp(): SharedPreferences {
            // Looks up the preferences on each call; tokens, user data and the refresh timestamp
            // all share this one file.
            return Foundation.instance().app.getBLSharedPreferences(SP_ACCOUNT, true)
        }
    }

}
