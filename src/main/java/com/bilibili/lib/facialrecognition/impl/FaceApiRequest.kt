/*
 * Runs the two HTTP calls of face verification: getBizToken asks the server for a request id and
 * biz token, and verify posts the liveness data with that token as a multipart form. Both calls
 * are queued on OkHttp and report through IRequestCallback, calling onRequestStart first and
 * onRequestEnd once the call finishes. The singleton keeps shared state: callers set accessKey and
 * buvid, and getBizToken stores the ID name and number that buildVerifyBody later reads, so
 * getBizToken must run before verify. The raw bizType picks the endpoint and the result path,
 * while its sanitized form is what is sent.
 */
package com.bilibili.lib.facialrecognition.impl

import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSON
import com.bilibili.api.BiliConfig
import com.bilibili.lib.facialrecognition.Constants
import com.bilibili.lib.closeQuietly
import com.bilibili.lib.facialrecognition.FacialBizType
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object FaceApiRequest {

    private const val URL_GET_BIZ_TOKEN = "https://api.videoapp.example/x/member/faceid/realname/getBizToken"
    /**
     * The withoutLogin endpoints are chosen only when bizType is facialUnLogin.
     */
    private const val URL_GET_BIZ_TOKEN_NO_LOGIN = "https://api.videoapp.example/x/member/faceid/realname/withoutLogin/getBizToken"
    private const val URL_VERIFY = "https://api.videoapp.example/x/member/faceid/realname/verify"
    private const val URL_VERIFY_NO_LOGIN = "https://api.videoapp.example/x/member/faceid/realname/withoutLogin/verify"
    private const val TYPE_OCTET_STREAM = "application/octet-stream"
    private const val TAG = "FaceApiRequest"

    /**
     * accessKey only appears in the verify form body, while buvid goes out as the Buvid header on
     * both requests.
     */
    var accessKey = ""
    var buvid = ""
    /**
     * Written by getBizToken and read by buildVerifyBody; a later getBizToken on this shared
     * object replaces them before any earlier verify is built.
     */
    private var idName = ""
    private var idNumber = ""

    /**
     * bizType 为 facialUnLogin 或 facialcontrol 时，直接替换为空字符串
     */
    private fun sanitizeBizType(bizType: String): String {
        // These literals equal FacialBizType's no-login and control values, e.g. facialcontrol is
        // sent as an empty string while teen passes through unchanged.
        return if (bizType == "facialUnLogin" || bizType == "facialcontrol") {
            ""
        } else bizType
    }

    private fun getBizTokenCallback(callback: IRequestCallback): Callback {
        return object : Callback {
            /**
             * On transport failure onRequestEnd is reported before onFailure, unlike onResponse
             * where it comes last.
             */
            override fun onFailure(call: Call, e: IOException) {
                callback.onRequestEnd()
                callback.onFailure(Constants.ERROR_GET_BIZ_TOKEN_API_FAIL, e.message.toString())
                Log.e(TAG, "msg is ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = readResponseBody(response, callback, Constants.ERROR_GET_BIZ_TOKEN_API_FAIL)
                try {
                    if (responseBody != null) {
                        val responseJsonObject = JSON.parseObject(responseBody)
                        // getIntValue yields 0 for a missing code, which matches SUCCESS.
                        val responseCode = responseJsonObject.getIntValue("code")
                        val responseMessage = responseJsonObject.getString("message")
                        // A missing data object makes the getString calls below throw, and the
                        // catch turns that into ERROR_GET_BIZ_TOKEN_API_FAIL.
                        val dataObject = responseJsonObject.getJSONObject("data")
                        if (responseCode == Constants.SUCCESS) {
                            val requestId = dataObject.getString("request_id")
                            val bizToken = dataObject.getString("biz_token")
                            callback.onSuccess(requestId, bizToken)
                        } else {
                            // The server's own code travels as bizCode, so the caller gets stage
                            // code 2 together with the server's reason.
                            callback.onFailure(
                                Constants.ERROR_GET_BIZ_TOKEN_API_FAIL,
                                responseMessage,
                                responseCode
                            )
                        }
                    } else {
                        // readResponseBody has already reported this failure.
                        Log.e(TAG, "empty response body")
                    }
                } catch (e: Throwable) {
                    // Catches JSON parse errors too, so control still reaches onRequestEnd.
                    callback.onFailure(Constants.ERROR_GET_BIZ_TOKEN_API_FAIL, e.message.toString())
                    Log.e(TAG, e.message.toString())
                }
                callback.onRequestEnd()
            }
        }
    }

    /**
     * Both variants drop cookies and the HTTP cache; only the biz-token GET uses the
     * common-parameter interceptor, while verify carries the app fields in its form body.
     */
    private fun createHttpClient(useCommonParams: Boolean): OkHttpClient {
        return if (useCommonParams) {
            OkHttpClientWrapper.get()
                .newBuilder()
                .cookieJar(CookieJar.NO_COOKIES)
                .addInterceptor(CommonParamInterceptor.INSTANCE)
                .cache(null).build()
        } else OkHttpClientWrapper.get()
                .newBuilder()
                .cookieJar(CookieJar.NO_COOKIES)
                .cache(null)
                .build()
    }

    /**
     * Each text field is a separate form part; meglive_data is sent as an octet-stream part with
     * no file name.
     */
    private fun buildVerifyBody(bizToken: String, bizType: String, tmpCode: String, data: ByteArray): RequestBody {
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("idcard_name", idName)
            .addFormDataPart("idcard_number", idNumber)
            .addFormDataPart("biz_token", bizToken)
            .addFormDataPart("biz_type", bizType)
            .addFormDataPart("tmp_code", tmpCode)
            .addFormDataPart("access_key", accessKey)
            .addFormDataPart("platform", "android")
            .addFormDataPart("mobi_app", BiliConfig.getMobiApp())
            .addFormDataPart("appkey", BiliConfig.getAppKey())
            .addFormDataPart("build", BiliConfig.getBiliVersionCode().toString())
            .addFormDataPart("channel", BiliConfig.getChannel())
            .addFormDataPart("meglive_data", null, RequestBody.create(MediaType.parse(TYPE_OCTET_STREAM), data))
            .build()
    }

    /**
     * Returns the body text only for a 2xx response that has a body; otherwise it reports
     * onFailure itself and returns null. For example, a 500 reply gives onFailure(errorCode,
     * "error http response", 500), while a failed read reports with the default bizCode. The
     * response is closed on every path.
     */
    internal fun readResponseBody(response: Response, callback: IRequestCallback, errorCode: Int): String? {
        val responseCode = response.code()
        var responseBody: String? = null
        if (response.isSuccessful && response.body() != null) {
            try {
                responseBody = response.body()!!.string()
                Log.d(TAG, "response body length: ${responseBody?.length}")
            } catch (e: Exception) {
                callback.onFailure(errorCode, "error body")
                Log.e(TAG, e.message.toString())
            } finally {
                response.closeQuietly()
            }
        } else {
            callback.onFailure(errorCode, "error http response", responseCode)
            response.closeQuietly()
        }

        return responseBody
    }

    private fun getVerifyCallback(bizType: String, callback: IRequestCallback): Callback {
        return object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onRequestEnd()
                callback.onFailure(Constants.ERROR_VERIFY_API_FAIL, e.message.toString())
                Log.e(TAG, "msg is ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = readResponseBody(response, callback, Constants.ERROR_VERIFY_API_FAIL)
                try {
                    if (responseBody != null) {
                        val responseJsonObject = JSON.parseObject(responseBody)
                        val responseCode = responseJsonObject.getIntValue("code")
                        val responseMessage = responseJsonObject.getString("message")
                        val dataObject = responseJsonObject.getJSONObject("data")
                        if (responseCode == Constants.SUCCESS) {
                            val requestId = dataObject.getString("request_id")
                            // Uses the unsanitized bizType, since the sanitized one would be empty
                            // for facialcontrol and this check could never match.
                            if (bizType == FacialBizType.FACIAL_BIZ_TYPE_CONTROL) {
                                val tempAuthCode = dataObject.getString("temp_auth_code")
                                callback.onAuthCodeSuccess(requestId, tempAuthCode)
                            } else {
                                // Other types report success with a null biz token.
                                callback.onSuccess(requestId, null)
                            }
                        } else {
                            callback.onFailure(Constants.ERROR_VERIFY_API_FAIL, responseMessage, responseCode)
                        }
                    } else {
                        // readResponseBody has already reported this failure.
                        Log.e(TAG, "empty response body")
                    }
                } catch (e: Throwable) {
                    callback.onFailure(Constants.ERROR_VERIFY_API_FAIL, e.message.toString())
                    Log.e(TAG, e.message.toString())
                }
                callback.onRequestEnd()
            }
        }
    }

    /**
     * Records the name and number for the later verify, then builds the query: the no-login URL
     * carries only the name and number, while the other also adds biz_type and tmp_code.
     */
    fun getBizToken(idName: String, idNumber: String, bizType: String, tmpCode: String, callback: IRequestCallback) {
        callback.onRequestStart()
        this.idName = idName
        this.idNumber = idNumber
        val safeBizType = sanitizeBizType(bizType)
        val url = if (bizType == FacialBizType.FACIAL_BIZ_TYPE_NO_LOGIN) {
            Uri.parse(URL_GET_BIZ_TOKEN_NO_LOGIN).buildUpon()
                .appendQueryParameter("idcard_name", idName)
                .appendQueryParameter("idcard_number", idNumber)
                .build()
        } else {
            Uri.parse(URL_GET_BIZ_TOKEN).buildUpon()
                .appendQueryParameter("idcard_name", idName)
                .appendQueryParameter("idcard_number", idNumber)
                .appendQueryParameter("biz_type", safeBizType)
                .appendQueryParameter("tmp_code", tmpCode)
                .build()
        }
        val request: Request =
                Request.Builder().url(url.toString()).get().addHeader("Buvid", buvid).build()
        createHttpClient(true).newCall(request).enqueue(getBizTokenCallback(callback))
    }

    fun verify(bizToken: String, bizType: String, data: ByteArray, tmpCode: String, callback: IRequestCallback) {
        callback.onRequestStart()
        val safeBizType = sanitizeBizType(bizType)
        val request =
            if (bizType == FacialBizType.FACIAL_BIZ_TYPE_NO_LOGIN) {
                // The no-login verify sends an empty tmp_code whatever tmpCode was passed.
                Request.Builder()
                        .url(URL_VERIFY_NO_LOGIN)
                        .post(buildVerifyBody(bizToken, safeBizType, "", data))
                        .addHeader("Buvid", buvid)
                        .build()
            } else {
                Request.Builder()
                        .url(URL_VERIFY)
                        .post(buildVerifyBody(bizToken, safeBizType, tmpCode, data))
                        .addHeader("Buvid", buvid)
                        .build()
            }
        createHttpClient(false).newCall(request).enqueue(getVerifyCallback(bizType, callback))
    }

    /**
     * Rewrites each request through DefaultRequestInterceptor before sending it on; INSTANCE lets
     * every client built here share one interceptor.
     */
    class CommonParamInterceptor : Interceptor {
        companion object {
            val INSTANCE = CommonParamInterceptor()
        }
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(DefaultRequestInterceptor.INSTANCE.intercept(chain.request()))
        }
    }
}
