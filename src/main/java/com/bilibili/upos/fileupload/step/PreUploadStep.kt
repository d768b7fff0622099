/*
 * Runs the pre-upload request: it builds a query from file, device and account fields, signs it
 * through the provider, and sends it as a call on the provider's OkHttp client. parseResponse then
 * reads the JSON reply into the shared mUploadInfo: the URI, biz id, endpoints and upload URLs,
 * auth, timeout and put_query. A call must be built and answered before parseResponse has anything
 * to read. Every missing provider or file value is sent as an empty string, so the parameters are
 * never left out.
 */
package com.bilibili.upos.fileupload.step

import android.os.Build
import android.text.TextUtils
import com.bilibili.upos.fileupload.bean.FileUploadInfo
import com.bilibili.upos.fileupload.callback.IStepCallback
import com.bilibili.upos.videoupload.internal.request.UploadHttpManager
import com.bilibili.upos.videoupload.utils.LogUtils
import com.bilibili.upos.videoupload.utils.UploadUtils
import okhttp3.Call
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

internal class PreUploadStep(uploadInfo: FileUploadInfo, callback: IStepCallback)
    : AbstractUploadStep(uploadInfo, 1, callback) {

    companion object {
        private const val PRE_UPLOAD = "https://member.upload.example/preupload"
    }

    /**
     * Writes into the map that buildFileParams returned, before signing, so these identity fields
     * are covered by the same signQuery call as the file fields.
     */
    private fun putAuthParams(paramMap: HashMap<String, String>) {
        paramMap["access_key"] = mUploadInfo.provider?.accessKey ?: ""
        paramMap["appkey"] = mUploadInfo.provider?.appKey ?: ""
        paramMap["mid"] = mUploadInfo.provider?.mid?.toString() ?: ""
        paramMap["r"] = "upos"
        paramMap["profile"] = mUploadInfo.profile ?: ""
        paramMap["build"] = mUploadInfo.provider?.versionCode ?: ""
        paramMap["mobi_app"] = mUploadInfo.provider?.mobiApp ?: ""
    }

    /**
     * 预上传.
     */
    private fun buildFileParams(): HashMap<String, String> {
        val paramMap = HashMap<String, String>()
        // Stores the fresh network type on mUploadInfo as a side effect, so building the
        // parameters updates the shared info even if the call is never executed.
        mUploadInfo.netTypeDetail = UploadUtils.getNetTypeDetail()
        paramMap["name"] = mUploadInfo.fileName ?: ""
        paramMap["path"] = mUploadInfo.filePath ?: ""
        paramMap["size"] = mUploadInfo.fileSize.toString()
        paramMap["net_state"] = mUploadInfo.netTypeDetail.toString()
        paramMap["os_version"] = Build.VERSION.RELEASE
        // Brand and model are joined by a pipe, giving a value of the form "brand|model".
        paramMap["device"] = Build.BRAND + "|" + Build.MODEL
        paramMap["version"] = mUploadInfo.provider?.versionName ?: ""
        return paramMap
    }

    /**
     * Order matters: file fields first, then auth fields, then one signing pass. With no provider,
     * paramStr is empty and the built-in constant becomes the base URL.
     */
    override fun newStepCall(arg: String): Call? {
        val client = UploadHttpManager.get(mUploadInfo.provider).okHttpClient
        val builder = Request.Builder()
        val paramMap = buildFileParams()
        putAuthParams(paramMap)
        val paramStr = mUploadInfo.provider?.signQuery(paramMap) ?: ""
        val urlStr = mUploadInfo.provider?.preUploadUrl() ?: ""
        // An empty preUploadUrl, whether returned by the provider or caused by having no provider,
        // falls back to the companion constant.
        builder.url(
                if (TextUtils.isEmpty(urlStr)) {
                    UploadUtils.urlWithQuery(UploadUtils.urlWithQuery(PRE_UPLOAD, paramStr), paramStr)
                } else {
                    UploadUtils.urlWithQuery(UploadUtils.urlWithQuery(urlStr, paramStr), paramStr)
                }
        )
        return client.newCall(builder.build())
    }

    @Throws(JSONException::class)
    override fun parseResponse(response: String?): Boolean {
        // A null or empty body counts as failure, and mUploadInfo is left untouched.
        if (TextUtils.isEmpty(response)) {
            return false
        }

        // Malformed JSON throws JSONException to the caller, as the annotation declares, after the
        // emptiness check has already passed.
        val jsonObject = JSONObject(response!!)
        LogUtils.logInfo(response)
        // optString returns an empty string for a missing key, so uposUri is set on mUploadInfo
        // even when absent, and the checks below then skip every endpoint.
        val uposUri = jsonObject.optString("upos_uri")
        mUploadInfo.uposUri = uposUri
        mUploadInfo.bizId = jsonObject.optString("biz_id")
        val endpoint = jsonObject.optString("endpoint")
        // The single endpoint is added before the array entries, so it comes first. For example,
        // endpoint "a" with endpoints ["b"] adds the URLs for a and then b.
        if (!TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(uposUri)) {
            mUploadInfo.addEndPoint(endpoint)
            mUploadInfo.addUploadUrl(UploadUtils.uploadUrl(endpoint, uposUri!!))
        }

        val endPoints = jsonObject.optJSONArray("endpoints")
        endPoints?.apply {
            for (i in 0 until length()) {
                val valStr = getString(i)
                LogUtils.logDebug("endPoints  i=$i,valStr=$valStr")
                if (!TextUtils.isEmpty(valStr) && !TextUtils.isEmpty(uposUri)) {
                    mUploadInfo.addEndPoint(valStr)
                    mUploadInfo.addUploadUrl(UploadUtils.uploadUrl(valStr, uposUri!!))
                }
            }
        }

        mUploadInfo.auth = jsonObject.optString("auth")
        // A missing auth value is only logged; the method still returns true.
        if (TextUtils.isEmpty(mUploadInfo.auth)) {
            LogUtils.logError("setAuth, auth is null")
        }
        var timeOutStr = jsonObject.optString("timeout")
        // 600 is passed to parseInt as the fallback for a missing or unparsable timeout string.
        mUploadInfo.timeOut = UploadUtils.parseInt(timeOutStr, 600)
        mUploadInfo.putQuery = jsonObject.optString("put_query")
        return true
    }


}
