/*
 * Sends OAuth, authorization-status, profile and auth-info requests to one of three API services,
 * picked by the current environment each time a call is made. A single shared instance comes from
 * get(), and each environment's service is created only on first use. oauth, checkOauthStatus and
 * getAuthInfo go through request() and return its PanguRequest, and each reports a null result as
 * onFail(null). getProfile enqueues its call directly and branches on the response code.
 */
package com.bilibili.pangu.oauth.api

import com.bilibili.okretro.BiliApiCallback
import com.bilibili.okretro.GeneralResponse
import com.bilibili.okretro.ServiceGenerator
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.request
import com.bilibili.pangu.base.foundation.PanguEnv
import com.bilibili.pangu.base.foundation.PanguEnvManager
import com.bilibili.pangu.oauth.data.AuthInfo
import com.bilibili.pangu.oauth.data.OauthResult
import com.bilibili.pangu.oauth.data.OauthStatus

class OauthApiService {

    companion object {
        private const val TAG = "OauthApiService"

        /**
         * Holds the one instance that get() returns; it is created on the first call and reused
         * after that.
         */
        private var _Instance: OauthApiService? = null

        private fun getOrCreateInstance() = _Instance ?: OauthApiService().also {
            _Instance = it
        }

        fun get() = getOrCreateInstance()
    }

    /**
     * Each service is built only when first read, so an environment that is never selected never
     * creates its service.
     */
    private val uatApiLazy = lazy { ServiceGenerator.createService(UatOauthApi::class.java) }

    private val preApiLazy = lazy { ServiceGenerator.createService(PreOauthApi::class.java) }

    private val prodApiLazy = lazy { ServiceGenerator.createService(ProdOauthApi::class.java) }

    private val uatApi get() = uatApiLazy.value

    private val preApi get() = preApiLazy.value

    private val prodApi get() = prodApiLazy.value

    /**
     * This is evaluated on every call, so a change made through PanguEnvManager applies to the
     * next request without rebuilding this object. Because the when is used as an expression, it
     * must cover every PanguEnv value.
     */
    private val currentApi: OauthApi
        get() =
            when (PanguEnvManager.getCurrent()) {
                PanguEnv.UAT -> uatApi
                PanguEnv.PRE -> preApi
                PanguEnv.PROD -> prodApi
            }

    /**
     * @param clientId 应用clientID
     * @param scopes 权限范围，以逗号拼接后提交
     */
    fun oauth(
        clientId: String,
        scopes: List<String>,
        packageName: String,
        signature: String,
        onSuccess: (OauthResult) -> Unit,
        onFail: ((PanguNetworkException?) -> Unit)?,
        cancelable: Boolean? = null
    ): PanguRequest = request(
        currentApi.oauth(clientId, scopes.joinToString(","), packageName, signature),
        { result ->
            if (result != null) {
                // A call that succeeds but has a null body still reaches onFail, with null in
                // place of an exception.
                onSuccess(result)
            } else {
                onFail?.invoke(null)
            }
        },
        { error ->
            onFail?.invoke(error)
        },
        cancelable
    )

    fun checkOauthStatus(
        token: String,
        onSuccess: (OauthStatus) -> Unit,
        onFail: ((PanguNetworkException?) -> Unit)?,
        cancelable: Boolean? = null
    ): PanguRequest = request(
        currentApi.checkOauthStatus(token),
        { result ->
            if (result != null) {
                // This follows the same rule as oauth: a null status is reported as onFail(null).
                onSuccess(result)
            } else {
                onFail?.invoke(null)
            }
        },
        { error ->
            onFail?.invoke(error)
        },
        cancelable
    )

    fun getProfile(
        onSuccess: (UserData) -> Unit,
        onTokenInvalid: () -> Unit,
        onFail: ((Throwable?) -> Unit)?
    ) {
        // Unlike the other methods, this skips request(), returns nothing that can be cancelled,
        // and passes any Throwable to onFail.
        currentApi.getProfile().enqueue(object : BiliApiCallback<GeneralResponse<UserData>>() {
            override fun onSuccess(response: GeneralResponse<UserData>) {
                when (response.code) {
                    0 -> {
                        try {
                            // An exception thrown inside the caller's onSuccess is sent to
                            // onError, so it reaches the caller through onFail instead of escaping
                            // the callback.
                            onSuccess(response.data)
                        } catch (error: Throwable) {
                            onError(error)
                        }
                    }
                    // Only this code clears the stored token before reporting it as invalid. Any
                    // other non-zero code is reported as onFail(null).
                    12009903 -> {
                        // The token is cleared before onTokenInvalid runs, so that callback
                        // already sees the account without a token.
                        PanguAccount.clearAccountToken()
                        onTokenInvalid()
                    }
                    else -> onFail?.invoke(null)
                }
            }

            override fun onError(t: Throwable?) {
                onFail?.invoke(t)
            }
        })
    }

    fun getAuthInfo(
        token: String,
        onSuccess: (AuthInfo) -> Unit,
        onFail: ((PanguNetworkException?) -> Unit)?,
        cancelable: Boolean? = null
    ): PanguRequest = request(
        currentApi.getAuthInfo(token),
        { authInfo ->
            if (authInfo != null) {
                // A null auth info is reported as onFail(null), as in the other request()
                // wrappers.
                onSuccess(authInfo)
            } else {
                onFail?.invoke(null)
            }
        },
        { error ->
            onFail?.invoke(error)
        },
        cancelable
    )
}
