/*
 * Runs HTTP requests on behalf of JavaScript in the WebView and returns the results to JS
 * callbacks. invokeNative sends each JS function name to a handler. Each handler checks the
 * payload, answers the call's callbackId with "ok" or an error, builds an OkHttp client and a
 * request, and queues the call. createCallback later posts the HTTP status and body to the page's
 * onLoadCallbackId. The signed and policy-based paths add an interceptor that, for whitelisted
 * hosts only, runs ParamInterceptor or ParamInterceptorV2 over the request to add common
 * parameters, the account token and device headers.
 */
package com.bilibili.pangu.base.web.bridge

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bilibili.api.BiliConfig
import com.bilibili.api.DisplayID
import com.bilibili.api.PhoneDeviceId
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2
import com.bilibili.common.webview.js.JsBridgeCallHandlerV2
import com.bilibili.common.webview.js.JsBridgeException
import com.bilibili.commons.StringUtils
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.CookieJar
import tv.danmaku.android.log.BLog

/**
 * Each instance serves one bridge; the nested interceptors are shared singletons and keep no
 * per-request state, so every client built here can reuse them.
 */
class JsBridgeCallHandlerNet : JsBridgeCallHandlerV2() {

    companion object {
        private const val TAG = "BiliJsBridgeCallHandlerNetV2"
        private const val HANDLER_REQUEST = "request"
        private const val HANDLER_REQUEST_WITH_SIGN = "requestWithSign"
        private const val HANDLER_REQUEST_V2 = "requestV2"
        private const val HANDLER_REQUEST_WITH_SIGN_V2 = "requestWithSignV2"
        private const val HANDLER_GET_CSRF = "getCsrf"
        /**
         * Content types are compared with this string exactly, so a value such as
         * "application/x-www-form-urlencoded; charset=utf-8" does not count as a form and is sent
         * as a raw body.
         */
        private const val FORM_CONTENT_TYPE = "application/x-www-form-urlencoded"
        private const val POLICY_NEED_TOKEN = "1"
        /**
         * Timeouts are in seconds and apply to both connect and read.
         */
        private const val DEFAULT_REQUEST_TIMEOUT_BY_SECOND = 10

        // 公参和帐号信息只补给 JSB 白名单内的域名，其他域名的请求原样发出
        private fun isTrustedHost(url: HttpUrl): Boolean {
            return Pattern.compile(BiliWebView.config.getDefaultJsbUrlPattern(), Pattern.CASE_INSENSITIVE)
                .matcher(url.resolve("/").toString()).find()
        }
    }

    // 给请求补齐公参、账号信息和设备字段
    class ParamInterceptor : DefaultRequestInterceptor() {
        companion object {
            /**
             * A single shared instance is used by CommonParamInterceptor; the overrides below read
             * global config and account state at call time, so sharing it is fine.
             */
            val INSTANCE = ParamInterceptor()
        }

        // 添加帐号信息
        @SuppressLint("MissingSuperCall")
        override fun addCommonParam(params: MutableMap<String, String>) {
            // The five base fields are filled only when the page did not send them. Custom params
            // are merged after them and can overwrite them or any page value.
            if (!params.containsKey("platform")) {
                params["platform"] = "android"
            }
            if (!params.containsKey("mobi_app")) {
                params["mobi_app"] = BiliConfig.getMobiApp()
            }
            if (!params.containsKey("appkey")) {
                params["appkey"] = BiliConfig.getAppKey()
            }
            if (!params.containsKey("build")) {
                params["build"] = BiliConfig.getBiliVersionCode().toString()
            }
            if (!params.containsKey("channel")) {
                params["channel"] = BiliConfig.getChannel()
            }
            // Any page-supplied "sign" is dropped before the rest of the map is built.
            params.remove("sign")
            BiliConfig.getCustomParams()?.let {
                params.putAll(it)
            }

            val accountToken: AccountToken? = PanguAccount.getAccountToken()
            val token = accountToken?.token
            // An access_key the page sent is kept as is; the stored token is only added when the
            // key is missing. When there is no token, no access_key is added.
            if (token != null && !params.containsKey("access_key")) {
                params["access_key"] = token
            }
            // ts is always replaced with the current time in milliseconds, even if the page sent
            // one.
            val ts = System.currentTimeMillis()
            params["ts"] = ts.toString()
        }

        /**
         * Each device header is set only when its value is non-empty; header() replaces any
         * earlier value with the same name.
         */
        override fun addHeader(builder: Request.Builder) {
            val displayId = DisplayID.get()
            if (!TextUtils.isEmpty(displayId)) {
                builder.header("Display-ID", displayId)
            }
            val buvid = BiliConfig.getBuvid()
            if (!TextUtils.isEmpty(buvid)) {
                builder.header("Buvid", buvid)
            }
            val identifyId = PhoneDeviceId.get()
            if (!TextUtils.isEmpty(identifyId)) {
                builder.header("Device-ID", identifyId)
            }
        }
    }

    // requestWithSignV2 使用的拦截器，只补齐 appkey、自定义参数和账号信息
    class ParamInterceptorV2 : DefaultRequestInterceptor() {
        companion object {
            val INSTANCE = ParamInterceptorV2()
        }

        @SuppressLint("MissingSuperCall")
        override fun addCommonParam(params: MutableMap<String, String>) {
            // Unlike ParamInterceptor, appkey is always overwritten, here with the value from the
            // getAppKey override below.
            params["appkey"] = appKey
            params.remove("sign")
            // access_key is removed first, so a page-supplied key never survives. It comes back
            // only from custom params or, taking precedence, from the account token. For example,
            // with no login and no custom access_key, the request carries none.
            params.remove("access_key")
            BiliConfig.getCustomParams()?.let {
                params.putAll(it)
            }

            val accountToken: AccountToken? = PanguAccount.getAccountToken()
            val token = accountToken?.token
            if (token != null) {
                params.put("access_key", token)
            }
        }

        /**
         * Left empty on purpose: the V2 path adds no Display-ID, Buvid or Device-ID headers.
         */
        override fun addHeader(builder: Request.Builder?) {
        }

        override fun getAppKey(): String {
            return BiliConfig.getAppKey()
        }
    }

    class CommonParamInterceptor : Interceptor {
        companion object {
            val INSTANCE = CommonParamInterceptor()
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Requests to non-whitelisted hosts go on unchanged. For whitelisted hosts, the
            // request returned by ParamInterceptor.intercept is the one sent.
            return chain.proceed(
                if (isTrustedHost(request.url())) ParamInterceptor.INSTANCE.intercept(request) else request
            )
        }
    }

    class CommonParamInterceptorV2 : Interceptor {
        companion object {
            val INSTANCE = CommonParamInterceptorV2()
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Same host gate as CommonParamInterceptor, but the whitelisted request is rewritten
            // by ParamInterceptorV2.
            return chain.proceed(
                if (isTrustedHost(request.url())) ParamInterceptorV2.INSTANCE.intercept(request) else request
            )
        }
    }

    class JsBridgeHandleNetFactoryV2 : JsBridgeCallHandlerFactoryV2 {
        override fun create(): JsBridgeCallHandlerV2 {
            // Each create() call gives a fresh handler instance.
            return JsBridgeCallHandlerNet()
        }
    }

    // 没有需要释放的资源
    override fun release() {
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * These names must stay in step with the branches of invokeNative.
     */
    override fun getSupportFunctions(): Array<String> {
        return arrayOf(
            HANDLER_REQUEST,
            HANDLER_REQUEST_WITH_SIGN,
            HANDLER_REQUEST_V2,
            HANDLER_REQUEST_WITH_SIGN_V2,
            HANDLER_GET_CSRF
        )
    }

    // 路由到具体网络方法；新增 JS Native Handler 时也要在这里同步注册分发。
    @Throws(JsBridgeException::class)
    override fun invokeNative(functionName: String, data: JSONObject?, callbackId: String) {
        // Unknown function names fall to the empty else branch and get no callback at all.
        when (functionName) {
            HANDLER_REQUEST -> handleRequest(data, callbackId)
            HANDLER_REQUEST_WITH_SIGN -> handleRequestWithSign(data, callbackId)
            HANDLER_REQUEST_V2 -> handleRequestV2(data, callbackId)
            HANDLER_REQUEST_WITH_SIGN_V2 -> handleRequestWithSignV2(data, callbackId)
            HANDLER_GET_CSRF -> handleGetCsrf(callbackId)
            else -> {
            }
        }
    }

    /**
     * Handles "request". Validation errors go to callbackId. The HTTP result goes to
     * onLoadCallbackId through createCallback. policy "1" selects the client with the common-param
     * interceptor and form re-encoding of the body.
     */
    private fun handleRequest(data: JSONObject?, callbackId: String) {
        BLog.d(TAG, "net.request is called, data: $data")
        if (null == data) {
            callbackToJS(callbackId, "error: data is null")
            return
        }
        val url = data.getString("url")
        if (StringUtils.isEmpty(url)) {
            callbackToJS(callbackId, "error: url is null")
            return
        }
        val onLoadCallbackId = data.getString("onLoadCallbackId")
        val policy = data.getString("policy")
        val header = data.getJSONObject("header")
        // The page's Content-Type header picks how the body is built; when absent, form encoding
        // is assumed. The same header is also copied onto the request by addHeadersWithCsrf.
        val contentType = header?.getString("Content-Type") ?: FORM_CONTENT_TYPE

        var dataStr = data.getString("data")
        val method = data.getString("method") ?: "GET"
        // A missing timeout becomes 10 s. A negative one is also turned into 10 s later by
        // normalizeTimeout, while 0 is kept and, in OkHttp, means no timeout.
        val timeout = data.getInteger("timeout") ?: DEFAULT_REQUEST_TIMEOUT_BY_SECOND
        val csrfKey = data.getString("csrfKey")

        // "ok" only means the request was accepted and queued, not that it succeeded; the outcome
        // arrives later on onLoadCallbackId.
        callbackToJS(callbackId, "ok")

        val client = buildClientForPolicy(policy, timeout)

        // The method match is case-sensitive, so "post" skips the CSRF field; the same holds for
        // the "GET" checks further on.
        if (method == "POST" && csrfKey.isNullOrBlank().not()) {
            // 关联业务登录态：POST csrfKey 会把页面侧传入的变量名和 CSRF token 一起放进请求体。
            val csrf = getCsrfToken()
            if (csrf != null) {
                // The token is URL-encoded and appended as one more form pair. For example, data
                // "a=1", csrfKey "csrf" and token "t k" give "a=1&csrf=t%20k". This branch only
                // runs when getCsrfToken returns a value.
                dataStr = if (!dataStr.isNullOrBlank()) {
                    "$dataStr&$csrfKey=${Uri.encode(csrf)}"
                } else {
                    "$csrfKey=${Uri.encode(csrf)}"
                }
            }
        }
        // 关联业务登录态：POST 默认把 CSRF token 写入 X-CSRF-TOKEN，token 由 getCsrfToken 接入方提供。
        val builder = setBodyWithPolicy(
            Request.Builder().url(url),
            method,
            contentType,
            dataStr,
            policy
        )
        // Headers are added after the body is set; the X-CSRF-TOKEN header is added for POST in
        // addition to any body field.
        val request = addHeadersWithCsrf(builder, header, method)
        client.newCall(request.build())
            .enqueue(createCallback(onLoadCallbackId))
    }

    /**
     * Handles "requestV2": the same payload as "request", but without policy, csrfKey or the param
     * interceptor. The body is sent as given.
     */
    private fun handleRequestV2(data: JSONObject?, callbackId: String) {
        BLog.d(TAG, "net.request is called, data: $data")
        if (null == data) {
            callbackToJS(callbackId, "error: data is null")
            return
        }
        val url = data.getString("url")
        if (StringUtils.isEmpty(url)) {
            callbackToJS(callbackId, "error: url is null")
            return
        }
        val onLoadCallbackId = data.getString("onLoadCallbackId")
        val header = data.getJSONObject("header")
        val contentType = header?.getString("Content-Type") ?: FORM_CONTENT_TYPE

        val dataStr = data.getString("data")
        val method = data.getString("method") ?: "GET"
        val timeout = data.getInteger("timeout") ?: DEFAULT_REQUEST_TIMEOUT_BY_SECOND

        callbackToJS(callbackId, "ok")

        // The client has no interceptor, so no common params, token or device headers are added,
        // even for whitelisted hosts.
        val client = buildPlainClient(timeout)
        val builder = setBody(
            Request.Builder().url(url),
            method,
            contentType, dataStr
        )
        val request = addHeaders(builder, header)
        client.newCall(request.build())
            .enqueue(createCallback(onLoadCallbackId))
    }

    private fun handleGetCsrf(callbackId: String) {
        // 关联业务登录态：返回 getCsrfToken 提供的 csrf，没有时返回空字符串。
        val csrf = getCsrfToken() ?: ""
        val result = JSONObject()
        result["csrf"] = csrf
        callbackToJS(callbackId, result)
    }

    /**
     * 需要带 Cookie 发起请求的时候，可以修改该方法，比如从 WebView 的 CookieManager 中按顺序取出 Cookie 返回
     * 在 [addHeaders] 中进行使用
     */
    private fun getCookie(): String {
        return ""
    }

    /**
     * 需要覆盖本项目业务自己的登录态，修改该方法，返回你存储的token
     */
    private fun getCsrfToken(): String? {
        return null
    }

    private fun setBodyWithPolicy(
        builder: Request.Builder,
        method: String,
        contentType: String,
        data: String?,
        policy: String?
    ): Request.Builder {
        // Both branches key on the value "1", the same as POLICY_NEED_TOKEN. Only policy "1" with
        // an exact form content type re-parses data into FormBody fields; every other case sends
        // data as a raw body of the given type.
        if (policy == "1") {
            // 关联业务登录态：policy=1 时表单类型的请求体按表单字段重新构造。
            if (data != null && method != "GET") {
                // The re-parse uses addEncoded, so pairs the page already percent-encoded are kept
                // as they are rather than encoded twice.
                if (FORM_CONTENT_TYPE == contentType) {
                    builder.method(method, parseFormBody(data, true))
                } else {
                    builder.method(method, RequestBody.create(MediaType.parse(contentType), data))
                }
            } else {
                builder.method(method, null)
            }
        } else {
            if (data != null && method != "GET") {
                builder.method(method, RequestBody.create(MediaType.parse(contentType), data))
            } else {
                builder.method(method, null)
            }
        }
        return builder
    }

    private fun setBody(
        builder: Request.Builder,
        method: String,
        contentType: String,
        data: String?
    ): Request.Builder {
        // GET never gets a body, even if data is present; other methods get data as a raw body of
        // the given content type.
        if (method == "GET") {
            builder.method(method, null)
        } else if (data != null) {
            builder.method(method, RequestBody.create(MediaType.parse(contentType), data))
        } else {
            builder.method(method, null)
        }
        return builder
    }

    private fun setParamsBody(
        builder: Request.Builder,
        method: String,
        contentType: String,
        data: JSONObject?
    ): Request.Builder {
        if (method == "GET") {
            builder.method(method, null)
        } else if (data != null) {
            // The JSON params become form fields through add(), so FormBody does the encoding. The
            // contentType argument is not used on this path.
            builder.method(method, toFormBody(data, false))
        } else {
            builder.method(method, null)
        }
        return builder
    }

    private fun setRequestBody(
        builder: Request.Builder,
        method: String,
        contentType: String,
        data: String?
    ): Request.Builder {
        if (method == "GET") {
            builder.method(method, null)
        } else if (data != null) {
            // Same as policy "1" in setBodyWithPolicy: exact form type means "k=v&..." is split
            // into encoded fields, otherwise data is sent as a raw body.
            if (FORM_CONTENT_TYPE == contentType) {
                builder.method(method, parseFormBody(data, true))
            } else {
                builder.method(method, RequestBody.create(MediaType.parse(contentType), data))
            }
        } else {
            builder.method(method, null)
        }
        return builder
    }

    private fun addHeaders(builder: Request.Builder, header: JSONObject?): Request.Builder {
        // addHeader appends rather than replaces, so page headers with the same names give
        // multiple values.
        builder.addHeader("native_api_from", "h5")
        builder.addHeader("Cookie", getCookie())

        // An exception while adding a header, such as a null value or a name OkHttp rejects, is
        // logged and stops the loop. Headers added before it stay on the request.
        try {
            if (null != header) {
                for ((key, value) in header) {
                    builder.addHeader(key, value.toString())
                }
            }
        } catch (e: Exception) {
            BLog.e(TAG, e.message)
        }

        return builder
    }

    private fun addHeadersWithCsrf(
        builder: Request.Builder,
        header: JSONObject?,
        method: String?
    ): Request.Builder {
        builder.addHeader("native_api_from", "h5")
        builder.addHeader("Cookie", getCookie())

        try {
            if (null != header) {
                for ((key, value) in header) {
                    builder.addHeader(key, value.toString())
                }
            }
        } catch (e: Exception) {
            BLog.e(TAG, e.message)
        }

        // The CSRF header is added only for an exact "POST" and only when getCsrfToken returns a
        // value.
        if ("POST" == method) {
            getCsrfToken()?.let {
                builder.addHeader("X-CSRF-TOKEN", it)
            }
        }

        return builder
    }

    /**
     * Each value is read with getString, so nested objects and numbers are sent in their string
     * form. With isTypeEncoded false, FormBody percent-encodes keys and values.
     */
    private fun toFormBody(json: JSONObject, isTypeEncoded: Boolean): FormBody {
        val result = FormBody.Builder()
        for (key in json.keys) {
            val value = json.getString(key)
            if (isTypeEncoded) {
                result.addEncoded(key, value)
            } else {
                result.add(key, value)
            }
        }
        return result.build()
    }

    /**
     * Splits on "&" and then on the first "=". For "a=1&b=x=y" the fields are a="1" and b="x=y". A
     * piece with no "=" gets the whole piece as both key and value, because substringBefore and
     * substringAfter return the full string when the delimiter is missing.
     */
    private fun parseFormBody(data: String, isTypeEncoded: Boolean): FormBody {
        val result = FormBody.Builder()
        // Empty data still goes through the loop once and adds a field with an empty key and
        // value.
        for (tupleString in data.split("&")) {
            val key = tupleString.substringBefore("=")
            val value = tupleString.substringAfter("=")
            if (isTypeEncoded) {
                result.addEncoded(key, value)
            } else {
                result.add(key, value)
            }
        }
        return result.build()
    }

    private fun closeResponse(response: Response?) {
        // Closing is skipped when there is no body, since there is nothing to release.
        if (response != null && null != response.body()) {
            response.close()
        }
    }

    private fun createCallback(onLoadCallbackId: String?): Callback {
        return object : Callback {
            /**
             * Each queued call gets its own result object, so concurrent requests never share
             * fields.
             */
            val result = JSONObject()

            override fun onFailure(call: Call, e: IOException) {
                // A network failure, such as a timeout, DNS error or cancel, is reported as
                // httpStatus -1 with no response field.
                result["httpStatus"] = -1
                callbackToJS(onLoadCallbackId, result)
                BLog.e(TAG, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseCode = response.code()
                // The body is read only for 2xx responses. For any other status the page gets the
                // real code but a null response. A read error also gives null, and finally still
                // closes the response.
                val bodyStr = if (response.isSuccessful && null != response.body()) {
                    try {
                        val bodyStr = response.body()!!.string()
                        // 抓取包
                        BLog.d(TAG, "response body: $bodyStr")
                        bodyStr
                    } catch (e: Exception) {
                        BLog.e(TAG, e.message)
                        null
                    } finally {
                        closeResponse(response)
                    }
                } else {
                    closeResponse(response)
                    null
                }
                // The JSON sent is {"httpStatus": code, "response": body or null}. Callbacks run
                // on OkHttp's worker threads, not the main thread.
                result["httpStatus"] = responseCode
                result["response"] = bodyStr
                callbackToJS(onLoadCallbackId, result)
                // Runs after the page has been called back, so anything it throws cannot stop the
                // JS callback.
                reportFailure(call, bodyStr, responseCode)
            }
        }
    }

    private fun buildClientWithParams(timeout: Int): OkHttpClient {
        val finalTimeout = normalizeTimeout(timeout)
        // newBuilder derives from the shared client. The result sends no stored cookies, keeps
        // none from responses and uses no HTTP cache, and it runs every request through the
        // host-gated CommonParamInterceptor.
        return OkHttpClientWrapper.get()
            .newBuilder()
            .connectTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .cookieJar(CookieJar.NO_COOKIES)
            .addInterceptor(CommonParamInterceptor.INSTANCE)
            .cache(null)
            .build()
    }

    private fun buildPlainClient(timeout: Int): OkHttpClient {
        val finalTimeout = normalizeTimeout(timeout)
        return OkHttpClientWrapper.get()
            .newBuilder()
            .connectTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .cookieJar(CookieJar.NO_COOKIES)
            .cache(null)
            .build()
    }

    private fun buildClientForPolicy(policy: String?, timeout: Int): OkHttpClient {
        val finalTimeout = normalizeTimeout(timeout)
        // The policy "1" branch builds the same client as buildClientWithParams; any other policy,
        // including null, builds the same client as buildPlainClient.
        return if (policy == POLICY_NEED_TOKEN) {
            // 关联业务登录态：policy=1 的请求走公参拦截器。
            OkHttpClientWrapper.get()
                .newBuilder()
                .cookieJar(CookieJar.NO_COOKIES)
                .connectTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
                .addInterceptor(CommonParamInterceptor.INSTANCE)
                .cache(null)
                .build()
        } else {
            OkHttpClientWrapper.get()
                .newBuilder()
                .connectTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
                .cookieJar(CookieJar.NO_COOKIES)
                .cache(null)
                .build()
        }
    }

    private fun normalizeTimeout(timeout: Int): Int {
        // Only negatives are replaced: -5 becomes 10, while 0 and 30 pass through unchanged.
        return if (timeout < 0) DEFAULT_REQUEST_TIMEOUT_BY_SECOND else timeout
    }

    private fun buildClientV2(timeout: Int): OkHttpClient {
        val finalTimeout = normalizeTimeout(timeout)
        return OkHttpClientWrapper.get()
            .newBuilder()
            .connectTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(finalTimeout.toLong(), TimeUnit.SECONDS)
            .cookieJar(CookieJar.NO_COOKIES)
            .addInterceptor(CommonParamInterceptorV2.INSTANCE)
            .cache(null)
            .build()
    }

    private fun reportFailure(call: Call, bodyStr: String?, responseCode: Int) {
        // code stays 0 when the body is null, is not JSON, or its "code" is missing or not an Int,
        // because the cast or parse throws into the catch.
        var code = 0
        try {
            code = JSON.parseObject(bodyStr).get("code") as Int
        } catch (t: Throwable) {
            BLog.w(TAG, t)
        }
        // The block runs for any non-200 status, including other 2xx codes, or when a parsed
        // business code is non-zero.
        if (responseCode != 200 || code != 0) {
            try {
                val reportBody = HashMap<String, String?>()
                reportBody.put("url", call.request().url().toString())
                reportBody.put("method", call.request().method())
                reportBody.put("headers", call.request().headers().toString())
                reportBody.put("request_body", "" + call.request().body())
                reportBody.put("response_body", bodyStr)
                reportBody.put("response_code", "" + responseCode)
                reportBody.put("code", "" + code)
            } catch (t: Throwable) {
                BLog.w(TAG, t)
            }
        }
    }

    private fun handleRequestWithSign(data: JSONObject?, callbackId: String) {
        // 关联业务登录态：需要公共参数、登录态和签名时统一走这里。
        BLog.d(TAG, "net.requestWithSign is called, data: $data")
        if (null == data) {
            callbackToJS(callbackId, "error: data is null")
            return
        }
        var url = data.getString("url")
        if (StringUtils.isEmpty(url)) {
            callbackToJS(callbackId, "error: url is null")
            return
        }
        val onLoadCallbackId = data.getString("onLoadCallbackId")
        val header = data.getJSONObject("header")
        val contentType = header?.getString("Content-Type") ?: FORM_CONTENT_TYPE
        val params = data.getJSONObject("params")
        val method = data.getString("method") ?: "GET"
        val timeout = data.getInteger("timeout") ?: DEFAULT_REQUEST_TIMEOUT_BY_SECOND
        val csrfKey = data.getString("csrfKey")

        callbackToJS(callbackId, "ok")

        // This client always has CommonParamInterceptor, whatever policy the page sends.
        val client = buildClientWithParams(timeout)

        if (method == "GET" && params != null) {
            val uriBuilder = Uri.parse(url).buildUpon()
            uriBuilder.clearQuery()
            for (key in params.keys) {
                uriBuilder.appendQueryParameter(key, params.getString(key))
            }
            // For a non-GET method the params are not added to the URL; they are sent as a form
            // body instead.
            url = uriBuilder.build().toString()
        }

        if (method == "POST" && csrfKey.isNullOrBlank().not()) {
            // 关联业务登录态：requestWithSign 的 POST csrfKey 会直接作为请求体字段名，值来自 getCsrfToken 接入方。
            val csrf = getCsrfToken()
            if (csrf != null) {
                params.put(csrfKey, csrf)
            }
        }
        // The CSRF field, when added, is part of params and so is form-encoded with the other
        // fields by toFormBody.
        val builder = setParamsBody(Request.Builder().url(url), method, contentType, params)
        // 关联业务登录态：POST 时另以 X-CSRF-TOKEN header 携带 CSRF token。
        val request = addHeadersWithCsrf(builder, header, method)
        client.newCall(request.build())
            .enqueue(createCallback(onLoadCallbackId))
    }

    /**
     * Handles "requestWithSignV2": the body comes from the raw "data" string. Requests go through
     * CommonParamInterceptorV2, which adds only appkey, custom params and the token, and sends no
     * device headers.
     */
    private fun handleRequestWithSignV2(data: JSONObject?, callbackId: String) {
        BLog.d(TAG, "net.request is called, data: $data")
        if (null == data) {
            callbackToJS(callbackId, "error: data is null")
            return
        }
        val url = data.getString("url")
        if (StringUtils.isEmpty(url)) {
            callbackToJS(callbackId, "error: url is null")
            return
        }
        val onLoadCallbackId = data.getString("onLoadCallbackId")
        val method = data.getString("method") ?: "GET"
        val header = data.getJSONObject("header")
        var contentType = FORM_CONTENT_TYPE
        // With a header object, a POST is rejected unless Content-Type is exactly the form type. A
        // missing Content-Type also fails this check, so the request is never queued. Without a
        // header object, the form type is assumed.
        if (header != null) {
            // 传了 header 时，POST 只接受表单类型
            if (method == "POST" && header.getString("Content-Type") != FORM_CONTENT_TYPE) {
                callbackToJS(
                    callbackId,
                    "error: requestWithSignV2 only accept Content-Type: $FORM_CONTENT_TYPE"
                )
                return
            }
            val contentTypeValue = header.getString("Content-Type")
            if (contentTypeValue != null) {
                contentType = contentTypeValue
            }
        }

        val dataStr = data.getString("data")
        val timeout = data.getInteger("timeout") ?: DEFAULT_REQUEST_TIMEOUT_BY_SECOND

        // "ok" is sent only after the content-type check, so a rejected POST gets just the error
        // message on callbackId.
        callbackToJS(callbackId, "ok")

        val client = buildClientV2(timeout)
        val builder = setRequestBody(
            Request.Builder().url(url),
            method,
            contentType, dataStr
        )
        val request = addHeaders(builder, header)
        client.newCall(request.build())
            .enqueue(createCallback(onLoadCallbackId))
    }
}
