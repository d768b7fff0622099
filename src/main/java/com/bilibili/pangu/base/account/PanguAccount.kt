/*
 * Manages the signed-in account for the app. Network calls go to AccountApiService, the local
 * token, user data and refresh timestamp are held by AccountController, and changes reach
 * observers as controller messages routed through the shared AccountTopicManager. Sign-in style
 * calls save the returned token first, then send the sign-in message, and only then call the
 * caller's onSuccess, so observers and callers both see the new token. Sign-out paths clear the
 * token and then send the sign-out message.
 */
package com.bilibili.pangu.base.account

import com.bilibili.pangu.base.account.api.AccountApiService
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.base.account.model.FacialBizToken
import com.bilibili.pangu.base.account.model.OauthAccountToken
import com.bilibili.pangu.base.account.model.PrivacySettingsData
import com.bilibili.pangu.base.account.model.ProfileData
import com.bilibili.pangu.base.account.model.RealNameData
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.AccountTopicManager
import com.bilibili.pangu.base.account.subscribe.Topic
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import tv.danmaku.android.log.BLog

object PanguAccount {
    const val ROUTER_KEY_FROM = "from"

    private const val TAG = "PanguAccount"

    /**
     * The same instance goes to the controller, so observers added through subscribe receive the
     * messages the controller sends.
     */
    private val topicManager = AccountTopicManager()

    internal val accountController = AccountController(topicManager)

    /**
     * Runs once, on first access to the object, so the controller is started before any method
     * here can use it.
     */
    init {
        accountController.start()
    }

    internal fun saveAccountToken(token: AccountToken?) {
        accountController.saveAccountToken(token)
    }

    fun captchaVerify(
        key: String,
        code: String,
        scene: Int,
        onSuccess: (AccountToken?) -> Unit,
        onFail: (PanguNetworkException) -> Unit
    ): PanguRequest {
        return AccountApiService.get().captchaVerify(key, code, scene, { response ->
            // In scene 2 the verification also signs the user in
            if (scene == 2 && response != null) {
                // The token is saved before the sign-in message so observers that read
                // getAccountToken already get the new one; an empty userId is passed, as in the
                // other sign-in flows.
                PanguAccount.saveAccountToken(response)
                PanguAccount.notifySignIn("")
            }
            onSuccess(response)
        }, onFail)
    }

    /**
     * Sign-out is sent after clearing, so observers reacting to it find no token.
     */
    fun clearAccountToken() {
        accountController.clearAccountToken()
        PanguAccount.notifySignOut()
    }

    fun clearRefreshTokenTs() {
        accountController.clearRefreshTokenTs()
    }

    fun getAccountToken(): AccountToken? {
        return accountController.getAccountToken()
    }
    fun getMid(): Long {
        return accountController.mid
    }

    fun getPrivacySettings(
        onSuccess: (PrivacySettingsData?) -> Unit,
        onFail: (PanguNetworkException) -> Unit,
        showLoading: Boolean? = null
    ): PanguRequest {
        return AccountApiService.get().getPrivacySettings(onSuccess, onFail, showLoading)
    }

    fun getProfile(
        onSuccess: (UserData?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        // The profile is stored locally and an account-update message is sent before the caller's
        // onSuccess. Failures go straight to onFail with nothing stored.
        return AccountApiService.get().getProfile({ userData ->
            PanguAccount.saveUserData(userData)
            PanguAccount.notifyAccountInfoUpdate()
            onSuccess(userData)
        }, onFail)
    }

    fun getRealNameInfo(
        onSuccess: (RealNameData?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        return AccountApiService.get().getRealNameInfo(
            onSuccess = { realNameData -> onSuccess(realNameData) },
            onFail = onFail
        )
    }

    fun getUserData(): UserData? {
        return accountController.getUserData()
    }

    fun isLogin(): Boolean {
        return accountController.isLogin
    }

    fun login(
        userId: String,
        pwd: String,
        onSuccess: (AccountToken?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        return AccountApiService.get().login(userId, pwd, { response ->
            PanguAccount.saveAccountToken(response)
            PanguAccount.notifySignIn("")
            onSuccess(response)
        }, onFail)
    }

    fun logout(
        onSuccess: () -> Unit,
        onFail: (Throwable?) -> Unit,
        showLoading: Boolean? = null
    ): PanguRequest {
        // The local token is cleared on both success and failure, so the app ends up signed out
        // even when the server call fails. Each path also sends the sign-out message through
        // clearAccountToken.
        return AccountApiService.get().logout(
            onSuccess = {
                clearAccountToken()
                onSuccess()
            },
            onFail = { e ->
                clearAccountToken()
                onFail(e)
            },
            showLoading = showLoading
        )
    }

    /**
     * Each notify method posts one controller message constant; only sign-in carries an extra
     * value, the userId.
     */
    fun notifyAccountInfoUpdate() {
        accountController.sendMessage(AccountController.MSG_ACCOUNT_UPDATE)
    }

    fun notifyRealNameSuccess() {
        accountController.sendMessage(AccountController.MSG_REAL_NAME_SUCCESS)
    }

    fun notifySignIn(userId: String) {
        accountController.sendMessage(AccountController.MSG_SIGN_IN, userId)
    }

    fun notifySignOut() {
        accountController.sendMessage(AccountController.MSG_SIGN_OUT)
    }

    fun notifyTokenUpdate() {
        accountController.sendMessage(AccountController.MSG_TOKEN_REFRESHED)
    }

    fun oauthBind(
        tmpcode: String,
        type: Int,
        onSuccess: (Void?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        return AccountApiService.get().oauthBind(
            tmpcode, type, {
                onSuccess(it)
            }, onFail
        )
    }

    fun oauthLogin(
        tempCode: String,
        type: Int,
        onSuccess: (OauthAccountToken?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        // The token is saved even when the response asks for phone binding, but sign-in is
        // notified only when needBindPhone is exactly false. A null response or a null flag saves
        // a null token and sends no sign-in message.
        return AccountApiService.get().oauthLogin(tempCode, type, { response ->
            PanguAccount.saveAccountToken(response?.accountToken)
            if (response?.needBindPhone == false) {
                PanguAccount.notifySignIn("")
            }
            onSuccess(response)
        }, onFail)
    }

    fun oauthUnbind(
        type: Int,
        onSuccess: (Void?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        return AccountApiService.get().oauthUnbind(
            type,
            onSuccess = { result -> onSuccess(result) },
            onFail = onFail
        )
    }

    fun quickLogin(
        code: String,
        onSuccess: (AccountToken?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        return AccountApiService.get().quickLogin(code, { response ->
            PanguAccount.saveAccountToken(response)
            PanguAccount.notifySignIn("")
            onSuccess(response)
        }, onFail)
    }

    fun realNameBizToken(
        name: String,
        idNo: String,
        onSuccess: (FacialBizToken?) -> Unit,
        onFail: (Throwable?) -> Unit,
        showLoading: Boolean? = null
    ): PanguRequest {
        return AccountApiService.get().realNameBizToken(
            name = name,
            idCard = idNo,
            onSuccess = { response -> onSuccess(response) },
            onFail = onFail,
            showLoading = showLoading
        )
    }

    /**
     * Returns nothing, so the request cannot be cancelled here; the result arrives only through
     * callback.
     */
    fun realNameVerify(name: String, metaData: ByteArray, callback: IRequestCallback) {
        AccountApiService.get().verify(name, metaData, callback)
    }

    fun refreshToken(
        onSuccess: (AccountToken?) -> Unit,
        onFail: (Throwable?) -> Unit
    ) {
        // When the controller says no refresh is due, no request is made and neither callback
        // runs.
        if (accountController.shouldRefreshToken()) {
            AccountApiService.get().refreshToken({ newToken ->
                if (isLogin()) {
                    PanguAccount.saveAccountToken(newToken)
                    PanguAccount.notifyTokenUpdate()
                    accountController.saveRefreshTokenTs()
                    BLog.i(TAG, "Refresh token success")
                    onSuccess(newToken)
                }
            }, onFail, false)
        }
    }

    fun saveAccountTokenInMemory(tmpToken: AccountToken) {
        accountController.saveAccountTokenInMemory(tmpToken)
    }

    fun saveProfileData(profile: ProfileData?) {
        // A null profile is ignored. Otherwise it replaces the profile inside the stored user
        // data, and the whole object is written back. When no user data is stored, saveUserData
        // receives null.
        profile ?: return
        val userData = accountController.getUserData()
        userData?.profile = profile
        accountController.saveUserData(userData)
    }

    fun saveUserData(userData: UserData?) {
        accountController.saveUserData(userData)
    }

    fun sendCaptcha(
        phone: String,
        sid: Int,
        onSuccess: (Void?) -> Unit,
        onFail: (Throwable?) -> Unit,
        showLoading: Boolean? = null
    ): PanguRequest {
        return AccountApiService.get()
            .sendCaptcha(phone, sid, onSuccess, onFail, showLoading)
    }

    fun subscribe(topic: Topic, observer: AccountObserver) {
        topicManager.subscribe(topic, observer)
    }

    fun subscribeAll(observer: AccountObserver) {
        // Registers the observer for every Topic value; unsubscribeAll below does the reverse.
        for (topic in Topic.values()) {
            subscribe(topic, observer)
        }
    }

    fun unregister(
        code: String,
        onSuccess: (Void?) -> Unit,
        onFail: (Throwable?) -> Unit
    ): PanguRequest {
        // Only a successful unregister clears the local token and sends sign-out; on failure the
        // account stays signed in.
        return AccountApiService.get().unregister(code, {
            PanguAccount.clearAccountToken()
            onSuccess(it)
        }, onFail)
    }

    fun unsubscribe(topic: Topic, observer: AccountObserver) {
        topicManager.unsubscribe(topic, observer)
    }

    fun unsubscribeAll(observer: AccountObserver) {
        for (topic in Topic.values()) {
            unsubscribe(topic, observer)
        }
    }

    fun updatePrivacySetting(
        typeName: String,
        state: Boolean,
        onSuccess: () -> Unit,
        onFail: (PanguNetworkException) -> Unit,
        showLoading: Boolean? = null
    ): PanguRequest {
        return AccountApiService.get().updatePrivacySetting(
            typeName,
            state,
            onSuccess,
            onFail,
            showLoading
        )
    }

    /**
     * Unlike the other requests this returns nothing and does not store the returned ProfileData.
     * A caller that wants it kept locally can pass it to saveProfileData. The part sizes default
     * to 0f.
     */
    fun updateProfile(
        isActivated: Boolean = false,
        name: String? = null,
        clothe: Float? = 0f,
        head: Float? = 0f,
        bottom: Float? = 0f,
        shoes: Float? = 0f,
        onSuccess: (ProfileData?) -> Unit,
        onFail: (Throwable?) -> Unit,
        showLoading: Boolean? = null
    ) {
        AccountApiService.get().updateProfile(isActivated, name, clothe, head, bottom, shoes, onSuccess, onFail, showLoading)
    }

    /**
     * The vararg overloads take the observer first, which tells them apart from the single-topic
     * overloads. Calling them with no topics does nothing.
     */
    fun subscribe(observer: AccountObserver, vararg topic: Topic) {
        for (top in topic) {
            subscribe(top, observer)
        }
    }

    fun unsubscribe(observer: AccountObserver, vararg topic: Topic) {
        for (top in topic) {
            unsubscribe(top, observer)
        }
    }

}
