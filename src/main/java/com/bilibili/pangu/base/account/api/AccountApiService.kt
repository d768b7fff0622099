/*
 * Routes account requests to a backend service object chosen by the current PanguEnv, and sends
 * the face-verification result upload directly over OkHttp. Most public methods call
 * getCurrentApi(), invoke one endpoint and pass the result to the shared request extension with
 * success and failure lambdas, then return the PanguRequest it yields. verify instead builds a
 * multipart POST itself, runs it on a cookie-less, cache-less client and turns the JSON reply into
 * IRequestCallback calls. Callers reach the class through the companion's get(), which creates one
 * instance on first use.
 */
package com.bilibili.pangu.base.account.api

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bilibili.api.BiliConfig
import org.apache.commons.io.IOUtils
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.okretro.ServiceGenerator
import com.bilibili.pangu.base.account.IRequestCallback
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.base.account.model.FacialBizToken
import com.bilibili.pangu.base.account.model.OauthAccountToken
import com.bilibili.pangu.base.account.model.PrivacySettingsData
import com.bilibili.pangu.base.account.model.ProfileData
import com.bilibili.pangu.base.account.model.RealNameData
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.api.PanguNetworkException
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.request
import com.bilibili.pangu.base.foundation.PanguEnv
import com.bilibili.pangu.base.foundation.PanguEnvManager
import com.bilibili.pangu.base.foundation.PanguEnvKt
import com.bilibili.pangu.base.security.RSAEncryptor

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.CookieJar

internal class AccountApiService {

  /**
   * Each environment's service is created by ServiceGenerator only on first access, so
   * environments that are never selected never build theirs.
   */
  private val uatApiService: UatAccountApi by lazy {
    ServiceGenerator.createService(UatAccountApi::class.java)
  }

  private val preApiService: PreAccountApi by lazy {
    ServiceGenerator.createService(PreAccountApi::class.java)
  }

  private val prodApiService: ProdAccountApi by lazy {
    ServiceGenerator.createService(ProdAccountApi::class.java)
  }

  /**
   * The environment is read again on every call, so switching PanguEnv affects the next request
   * but not one already issued. The when has no else branch, so adding a PanguEnv value will not
   * compile until a branch is added here.
   */
  private fun getCurrentApi(): AccountApi = when (PanguEnvManager.getCurrent()) {
    PanguEnv.UAT -> getUatApi()
    PanguEnv.PRE -> getPreApi()
    PanguEnv.PROD -> getProdApi()
  }

  /**
   * The captcha token is passed last to the endpoint, after account and type, which differs from
   * the order of this method's parameters.
   */
  fun captchaVerify(
      captchaToken: String,
      account: String,
      type: Int,
      onSuccess: (AccountToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .captchaVerify(account, type, captchaToken)
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  /**
   * showLoading defaults to null and is forwarded unchanged to request.
   */
  fun getPrivacySettings(
      onSuccess: (PrivacySettingsData) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .getPrivacySettings()
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  fun getProfile(
      onSuccess: (UserData) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .getProfile()
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  fun getRealNameInfo(
      onSuccess: (RealNameData) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .getRealNameInfo()
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  fun login(
      account: String,
      password: String,
      onSuccess: (AccountToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .login(account, password)
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  /**
   * Unlike most methods here, onFail is required rather than nullable, so it is called directly.
   */
  fun logout(
      onSuccess: () -> Unit,
      onFail: (PanguNetworkException) -> Unit,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .logout()
      .request({ onSuccess() }, { onFail(it) }, showLoading)

  fun oauthBind(
      code: String,
      type: Int,
      onSuccess: (Void?) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .oauthBind(code, type)
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  fun oauthLogin(
      code: String,
      type: Int,
      onSuccess: (OauthAccountToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .oauthLogin(code, type)
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  fun oauthUnbind(
      type: Int,
      onSuccess: (Void?) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .oauthUnbind(type)
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  fun quickLogin(
      token: String,
      onSuccess: (AccountToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .quickLogin(token)
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  /**
   * Name and ID number are each RSA-encrypted on the calling thread before the endpoint method is
   * invoked.
   */
  fun realNameBizToken(
      name: String,
      idCard: String,
      onSuccess: (FacialBizToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .realNameToken(RSAEncryptor.encrypt(name), RSAEncryptor.encrypt(idCard))
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  fun refreshToken(
      onSuccess: (AccountToken) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .refreshToken()
        .request({onSuccess(it)},{onFail?.invoke(it)},showLoading)

  fun sendCaptcha(
      phone: String,
      type: Int,
      onSuccess: (Void?) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .sendCode(phone, type)
      .request({ onSuccess(it) }, { onFail?.invoke(it) }, showLoading)

  fun unregister(
      token: String,
      onSuccess: (Void?) -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?
  ): PanguRequest = getCurrentApi()
      .unregister(token)
      .request({ onSuccess(it) }, { onFail?.invoke(it) })

  fun updatePrivacySetting(
      key: String,
      enabled: Boolean,
      onSuccess: () -> Unit,
      onFail: ((PanguNetworkException) -> Unit)?,
      showLoading: Boolean? = null
  ): PanguRequest = getCurrentApi()
      .updatePrivacySetting(key, enabled)
      .request({ onSuccess() }, { onFail?.invoke(it) }, showLoading)

  /**
   * Returns Unit, so callers get no PanguRequest handle for this call. The measurements default to
   * 0f and birthday defaults to null, and all of them are sent as given.
   */
  fun updateProfile(
      sex: Boolean = false,
      birthday: String? = null,
      top: Float? = 0f,
      bottom: Float? = 0f,
      shoulder: Float? = 0f,
      waist: Float? = 0f,
      onSuccess: (ProfileData) -> Unit,
      onFail: (PanguNetworkException) -> Unit,
      showLoading: Boolean? = null
  ) {
    getCurrentApi()
        .updateProfile(sex, birthday, top, bottom, shoulder, waist)
        .request({ onSuccess(it) }, { onFail(it) }, showLoading)
  }

  private fun getPreApi(): PreAccountApi = preApiService

  private fun getProdApi(): ProdAccountApi = prodApiService

  private fun getUatApi(): UatAccountApi = uatApiService

  /**
   * A new client is built on every verify call from the shared wrapper's builder. In OkHttp,
   * newBuilder keeps the base client's connection pool and dispatcher, while this builder drops
   * cookies and disables the response cache.
   */
  private fun createHttpClient(): OkHttpClient {
    return OkHttpClientWrapper.get()
      .newBuilder()
      .cookieJar(CookieJar.NO_COOKIES)
      .cache(null)
      .build()
  }

  /**
   * Every failure is reported with error code 5. Success requires an HTTP success status, a JSON
   * code of 0 and data.status equal to REAL_NAME_SUCCESS. For example,
   * {"code":0,"data":{"status":1}} with no reason leads to onFailure(5, "reason is null", 0).
   */
  private fun getVerifyCallback(callback: IRequestCallback): Callback {
    return object : Callback {
      override fun onResponse(call: Call, response: Response) {
        // A null result means readResponseBody has already reported the failure and closed the
        // response, so the null branch below only logs.
        val resp = readResponseBody(response, callback, 5)
        try {
          if (resp != null) {
            val jsonObject: JSONObject = JSON.parseObject(resp)
            val code = jsonObject.getIntValue("code")
            val message = jsonObject.getString("message")
            val data = jsonObject.getJSONObject("data")
            val verifyResult = data?.getIntValue("status")
            var reason = data?.getString("reason")
            if (reason == null) reason = "reason is null"
            if (code == 0) {
              if (verifyResult == REAL_NAME_SUCCESS) {
                callback.onSuccess(null)
              } else {
                callback.onFailure(5, reason, code)
              }
            } else {
              // A nonzero server code reports the top-level message, which may be null, together
              // with that code.
              callback.onFailure(5, message, code)
            }
          } else Log.e(TAG, "empty response body")
        } catch (e: Throwable) {
          // Parse errors and exceptions thrown by the callback itself end up here. They are
          // reported without a server code.
          callback.onFailure(5, e.message.toString())
          Log.e(TAG, e.message.toString())
        }
        // On this path onRequestEnd runs after the result has been reported, whereas the
        // transport-failure path below calls it before onFailure.
        callback.onRequestEnd()
      }

      override fun onFailure(call: Call, e: IOException) {
        callback.onRequestEnd()
        callback.onFailure(5, e.message.toString())
        Log.e(TAG, "msg is " + e.message)
      }
    }
  }

  /**
   * The form carries the face token, the account's access token, app identifiers from BiliConfig,
   * and the raw liveness bytes as an octet-stream part named meglivedata with no file name.
   */
  private fun buildMultipartBody(token: String, bytes: ByteArray): RequestBody {
    return MultipartBody.Builder()
      .setType(MultipartBody.FORM)
      .addFormDataPart("token", token)
      .addFormDataPart("access_key", PanguAccount.getAccountToken()?.token.toString())
      .addFormDataPart("platform", "android")
      .addFormDataPart("mobi_app", BiliConfig.getMobiApp())
      .addFormDataPart("appkey", BiliConfig.getAppKey())
      .addFormDataPart("build", BiliConfig.getBiliVersionCode().toString())
      .addFormDataPart("channel", BiliConfig.getChannel())
      .addFormDataPart("meglivedata", null, RequestBody
          .create(MediaType.parse(TYPE_OCTET_STREAM), bytes))
      .build()
  }

  /**
   * Returns the body text only for a successful HTTP status with a non-null body. Otherwise it
   * reports "error http response" with the status code and returns null. A body that cannot be
   * read reports "error body" and also returns null. In every case the response is closed before
   * returning.
   */
  private fun readResponseBody(response: Response, callback: IRequestCallback, errorCode: Int): String? {
    var result: String? = null
    val code = response.code()
    if (response.isSuccessful && response.body() != null) {
      try {
        // In OkHttp, string() consumes the body, so it can be read only once.
        result = response.body()!!.string()
        Log.d(TAG, "response body: $result")
      } catch (e: Exception) {
        callback.onFailure(errorCode, "error body")
        Log.e(TAG, e.message.toString())
      } finally {
        IOUtils.closeQuietly(response)
      }
    } else {
      callback.onFailure(errorCode, "error http response", code)
      IOUtils.closeQuietly(response)
    }
    return result
  }

  // Uploads the face liveness data and reports the real-name verification result to the callback.
  internal fun verify(token: String, bytes: ByteArray, callback: IRequestCallback) {
    // onRequestStart fires synchronously on the caller's thread. Because the call is enqueued, the
    // later callback methods run on an OkHttp dispatcher thread.
    callback.onRequestStart()
      val httpRequest: Request = Request.Builder()
      .url(com.bilibili.okretro.utils.ServerUrl.map("https://${PanguEnvKt.getDomain()}/wallet/v1/account/face_auth/get_result"))
      .post(buildMultipartBody(token, bytes))
      .addHeader("X-Upower-Token", PanguAccount.getAccountToken()?.token.toString())
      .build()
    val okHttpClient = createHttpClient()
    okHttpClient.newCall(httpRequest)
      .enqueue(getVerifyCallback(callback))
  }

  companion object {

    private const val REAL_NAME_SUCCESS = 2

    private const val TAG = "AccountApiService"

    private const val TYPE_OCTET_STREAM = "application/octet-stream"

    /**
     * Filled on the first get() call, after which the same instance is returned.
     */
    private var instance: AccountApiService? = null

    fun get(): AccountApiService = getOrCreateInstance()

    private fun getOrCreateInstance(): AccountApiService {
      if (null == instance) instance = AccountApiService()
      return instance!!
    }
  }
}
