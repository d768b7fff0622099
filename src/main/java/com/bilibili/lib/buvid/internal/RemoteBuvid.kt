/*
 * Requests an identifier from a remote endpoint by posting device and app fields as a signed form,
 * and records how the attempt went in reporterInfo. calculate builds the field map, passes it to
 * params.sign, and sends it through a client derived from params.okHttpClient with 3-second
 * timeouts. It then sorts the outcome into one of the CODE_ constants. reporterInfo holds the
 * first-run flags from construction onward and gains code, message, timing and result only at the
 * end of calculate, so it should be read after calculate returns.
 */
package com.bilibili.lib.buvid.internal

import android.os.Build
import android.os.SystemClock

import androidx.annotation.WorkerThread

import com.bilibili.lib.buvid.IBuvidCreator
import com.bilibili.lib.buvid.RemoteParams

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import com.bilibili.okretro.utils.ServerUrl

import org.json.JSONObject

internal class RemoteBuvid(private val params: RemoteParams) : IBuvidCreator {

    /**
     * Filled at construction, so these keys exist even if calculate never finishes; "first" is "1"
     * when the saved value is null or empty.
     */
    override val reporterInfo: MutableMap<String, String> = mutableMapOf<String, String>().apply {
        this[KEY_FIRST] = if (params.savedRemoteBuvid().isNullOrEmpty()) "1" else "0"
        this[KEY_FIRST_START] = if (params.firstStart()) "1" else "0"
        this[KEY_LOCAL_BUVID] = params.localBuvid().orEmpty()
        this[KEY_SAVED_REMOTE_BUVID] = params.savedRemoteBuvid().orEmpty()
    }

    @WorkerThread
    @Throws(IOException::class)
    override fun calculate(): String {
        // remoteBuvid stays empty on every path except a zero API code, and apiCode and httpCode
        // stay -1 when their step is never reached.
        var remoteBuvid = ""
        var code = CODE_SUCCESS
        var msg = ""
        var apiCode = -1
        var httpCode = -1
        var out: String? = null
        var connCode: String? = null
        var connError: IOException? = null
        // Holds the start uptime and is replaced by the elapsed milliseconds after the request,
        // unaffected by wall-clock changes.
        var time = SystemClock.uptimeMillis()
        val postMap = mutableMapOf<String, String>()
        postMap["imei"] = params.imei().orEmpty()
        postMap["mac"] = params.mac().orEmpty()
        postMap["androidId"] = params.androidId().orEmpty()
        postMap["brand"] = Build.BRAND
        postMap["model"] = Build.MODEL
        postMap["oaid"] = params.oaid().orEmpty()
        postMap["drmId"] = params.drmId().orEmpty()
        postMap["buvid"] = params.localBuvid().orEmpty()
        postMap["neuronAppId"] = params.neuronAppId()
        postMap["neuronPlatformId"] = params.neuronPlatformId()
        postMap["fawkesAppKey"] = params.fawkesAppKey()
        postMap["versionName"] = params.versionName()
        postMap["versionCode"] = params.versionCode()
        postMap["internalVersionCode"] = params.internalVersionCode().orEmpty()
        postMap["build"] = params.build()
        postMap["channel"] = params.channel()
        postMap["appkey"] = params.appKey()
        // Computed the same way as the reporterInfo flags, so the server and the report see the
        // same values.
        postMap["first"] = if (params.savedRemoteBuvid().isNullOrEmpty()) "1" else "0"
        postMap["firstStart"] = if (params.firstStart()) "1" else "0"
        // Added last, so an extra entry with a key used above replaces that field.
        postMap.putAll(params.extra())
        // The signed string is sent as-is as the form body; any encoding is up to sign.
        val postData = params.sign(postMap)
        val request: Request = Request.Builder().url(ServerUrl.map("https://api.example/x/polymer/buvid/get"))
            .post(
                RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"),
                    postData
                )
            )
            .build()
        // A null okHttpClient throws here, before the try, so no report fields beyond the
        // constructor ones are written; the derived client keeps the base configuration but caps
        // each of connect, read and write at 3 seconds.
        val newCall = params.okHttpClient!!.newBuilder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .build()
            .newCall(request)
        try {
            val resp = newCall.execute()
            httpCode = resp.code()
            // Only 2xx statuses continue; any other status ends as CODE_HTTP_CODE with httpCode
            // still recorded.
            if (resp.isSuccessful) {
                val body = resp.body()
                if (body == null) {
                    code = CODE_HTTP_NULL_BODY
                    msg = "http null body"
                } else {
                    try {
                        out = body.string()
                        try {
                            val root = JSONObject(out)
                            apiCode = root.getInt("code")
                            // A zero code counts as success even if data or buvid is absent, e.g.
                            // {"code":0,"data":{}} returns "" with code 0.
                            if (apiCode == 0) {
                                remoteBuvid = root.optJSONObject("data")
                                    ?.optString("buvid", remoteBuvid) ?: remoteBuvid
                                code = CODE_SUCCESS
                                msg = "success"
                            } else {
                                code = CODE_API_CODE
                                msg = root.optString("message", "api code error")
                            }
                        } catch (e: Exception) {
                            code = CODE_PARSE_JSON
                            msg = "parse json error: $out"
                        }
                    } catch (e: Exception) {
                        code = CODE_HTTP_READ_BODY
                        msg = "http read body, ${e.stackTraceToString()}"
                    }
                }
            } else {
                code = CODE_HTTP_CODE
                msg = "http code error"
            }
        } catch (e: IOException) {
            connError = e
        }
        connError?.let {
            code = CODE_CONNECT
            msg = "http connect error, ${it.stackTraceToString()}"
            // Falls back to "-1" when the failure has no parseable network error or parsing itself
            // throws.
            connCode = try {
                parseConnError(it)?.code ?: "-1"
            } catch (e: Exception) {
                "-1"
            }
        }
        time = SystemClock.uptimeMillis() - time

        // No response was received when the connection failed
        if (code != CODE_CONNECT) {
            reporterInfo[KEY_HTTP_CODE] = httpCode.toString()
        }
        reporterInfo[KEY_CODE] = code.toString()
        reporterInfo[KEY_MSG] = msg
        // api_code is reported only for a non-zero API code; a parse failure leaves it out even if
        // it was read.
        if (code == CODE_API_CODE) {
            reporterInfo[KEY_API_CODE] = apiCode.toString()
        }
        // conn_code is present only after a connection failure.
        connCode?.let { reporterInfo[KEY_CONN_CODE] = it }
        reporterInfo[KEY_TIME] = time.toString()
        reporterInfo[KEY_REMOTE_BUVID] = remoteBuvid
        return remoteBuvid
    }

    companion object {

        /**
         * These values are reported as strings under "code"; the helper uses -1 for a timeout,
         * which none of them uses.
         */
        private const val CODE_SUCCESS = 0.toInt()
        private const val CODE_CONNECT = 1
        private const val CODE_HTTP_CODE = 2
        private const val CODE_HTTP_NULL_BODY = 3
        private const val CODE_HTTP_READ_BODY = 4
        private const val CODE_PARSE_JSON = 5
        private const val CODE_API_CODE = 6

        private const val KEY_CODE = "code"
        private const val KEY_MSG = "msg"
        private const val KEY_REMOTE_BUVID = "remote_buvid"
        private const val KEY_FIRST = "first"
        private const val KEY_FIRST_START = "firstStart"
        private const val KEY_LOCAL_BUVID = "local_buvid"
        private const val KEY_SAVED_REMOTE_BUVID = "saved_remote_buvid"
        private const val KEY_HTTP_CODE = "http_code"
        private const val KEY_TIME = "time"
        private const val KEY_CONN_CODE = "conn_code"
        private const val KEY_API_CODE = "api_code"

    }

}
