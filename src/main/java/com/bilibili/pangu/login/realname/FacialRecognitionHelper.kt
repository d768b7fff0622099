/*
 * Runs a face liveness check with the MegLive SDK and reports each stage to an IFacialCallback.
 * init copies the bundled model asset to internal storage on a background thread and records its
 * path. beginDetect must come after init, because it rejects a blank model path. beginDetect then
 * fetches a biz token, and the SDK preDetect step calls back into onPreFinish, which starts
 * detection. onDetectFinish sends the result with the same token to realNameVerify and refreshes
 * the profile before reporting success, so bizToken is the state that links beginDetect and
 * onDetectFinish.
 */
package com.bilibili.pangu.login.realname

import android.content.Context

import androidx.annotation.CallSuper
import androidx.annotation.Keep

import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.IRequestCallback
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.FacialBizToken
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import tv.danmaku.android.log.BLog

@Keep
class FacialRecognitionHelper
    (private var context: Context, var callback: IFacialCallback) : DetectCallback,
    PreCallback {

    private val TAG = "FacialRecognition"
    // The SDK result code that both onPreFinish and onDetectFinish treat as success; any other
    // code goes to onFailure as rawCode.
    private val CODE_SUCCESS = 1000
    // saveAssets reuses an existing model file only once this is true, so the first init call on
    // each instance always rewrites the file.
    private var hasInit = false
    // Empty until init finishes, and null after a failed copy; in both cases beginDetect fails
    // with ERROR_SDK_INIT_FAIL.
    private var modelPath: String? = ""
    // Set in beginDetect and read in onDetectFinish for realNameVerify.
    private var bizToken = ""
    private var megLiveManager: MegLiveManager = MegLiveManager.getInstance()

    // The checks run in this order: model path, then user info, then login. Each one fails with
    // ERROR_SDK_INIT_FAIL before any request is made, so for example an empty outerOrderNo stops
    // the call here.
    fun beginDetect(bzCode: String, outerOrderNo: String) {
        report("start", null, null, null)
        if (modelPath.isNullOrBlank()) {
            callback.onFailure(Constants.ERROR_SDK_INIT_FAIL, "modelPath init fail!")
            return
        }

        if (bzCode.isEmpty() || outerOrderNo.isEmpty()) {
            callback.onFailure(Constants.ERROR_SDK_INIT_FAIL, "empty user info, do you call setUserInfo first?")
            return
        }

        if (!PanguAccount.isLogin()) {
            callback.onFailure(Constants.ERROR_SDK_INIT_FAIL, "not login!!!")
            return
        }
        // A null token and a request error both end as ERROR_GET_BIZ_TOKEN_API_FAIL. A valid token
        // starts preDetect with this as the PreCallback, so onPreFinish continues the flow.
        PanguAccount.realNameBizToken(bzCode, outerOrderNo, onSuccess = { it: FacialBizToken? ->
            if (it == null) {
                callback.onFailure(Constants.ERROR_GET_BIZ_TOKEN_API_FAIL, "biz token is null")
            } else {
                bizToken = it.token.toString()
                BLog.i(TAG, "begin pre detect")
                megLiveManager.preDetect(context, bizToken, "zh", "https://api.megvii.com", modelPath, this)
            }

        }, onFail = {
            callback.onFailure(Constants.ERROR_GET_BIZ_TOKEN_API_FAIL, it?.message.toString())
        })

    }

    /**
     * 初始化
     */
    fun init() {
        // 3: background thread for the file copy, 0: main thread for the callback
        HandlerThreads.post(3) {
            // Copies the asset to filesDir/megvii/model/faceidmodel.bin. The pair holds either a
            // path or an error message.
            val pair = saveAssets("faceidmodel.bin", "model")
            // Set before the result is checked, so any later init call takes the reuse path in
            // saveAssets whenever the file exists.
            hasInit = true
            modelPath = pair.first
            if (modelPath == null) {
                // Posted instead of called directly, so the callback does not run on the copy
                // thread.
                HandlerThreads.post(0) {
                    callback.onFailure(Constants.ERROR_SDK_INIT_FAIL, pair.second)
                }
            } else {
                HandlerThreads.post(0) {
                    callback.onInitSuccess()
                }
            }
        }
    }

    /***************************************SDK回调处理********************************************************/
    override fun onPreStart() {
    }

    // The SDK calls this after preDetect. On code 1000 it tells the caller the camera step begins
    // and starts detection with this as the DetectCallback.
    override fun onPreFinish(token: String?, code: Int, message: String?) {
        if (code == CODE_SUCCESS) {
            megLiveManager.verticalDetectionType = 0
            callback.onDetectStart()
            BLog.i(TAG, "start detect")
            megLiveManager.startDetect(this)
        } else {
            BLog.e(TAG, "onPreFinish failure errorCode = $code, errorMessage = $message")
            // The caller gets a localized generic message plus the SDK code as rawCode; the SDK
            // message only goes to the log.
            callback.onFailure(Constants.ERROR_PRE_DETECT_FAIL, context.getString(R.string.facial_detect_fail), code)
        }
    }


    // Only a success code with non-null remoteData reaches the server. A success with no data
    // reports ERROR_DETECT_FAIL with 1000 as rawCode.
    override fun onDetectFinish(token: String?, code: Int, message: String?, remoteData: String?) {
        if (code == CODE_SUCCESS) {
            remoteData?.let {
                // The payload is sent as the UTF-8 bytes of remoteData. Start, end and failure
                // events from the request are passed straight to the caller.
                PanguAccount.realNameVerify(bizToken, it.toByteArray(), object : IRequestCallback {
                    override fun onFailure(errorCode: Int, errorMessage: String, rawCode: Int) {
                        callback.onFailure(errorCode, errorMessage, rawCode)
                    }

                    override fun onRequestEnd() {
                        callback.onRequestEnd()
                    }

                    override fun onRequestStart() {
                        callback.onRequestStart()
                    }

                    override fun onSuccess(s: String?) {
                        // Success is reported only after the profile refresh returns, however it
                        // ends.
                        PanguAccount.getProfile(
                            {
                                callback.onSuccess()
                            },
                            {
                                callback.onSuccess() //无论获取用户信息成功与否都算成功
                                BLog.e(TAG, it)
                            }
                        )
                    }
                })
            } ?: callback.onFailure(Constants.ERROR_DETECT_FAIL, "data is null", code)

        } else {
            BLog.e(TAG, "onDetectFinish failure errorCode = $code, errorMessage = $message")
            callback.onFailure(Constants.ERROR_DETECT_FAIL, context.getString(R.string.facial_detect_fail), code)
        }
    }

    /*************************************工具方法*******************************************/

    /**
     * 将 assets 里的模型文件复制到磁盘
     */
    private fun saveAssets(fileName: String, dir: String): Pair<String?, String?> {
        // The target directory is filesDir/megvii/<dir>. If it is missing and cannot be created,
        // the result is (null, "mkdirs fail").
        val megviiDir = File(context.filesDir.absolutePath + File.separator + "megvii", dir)
        if (!megviiDir.exists() && !megviiDir.mkdirs()) {
            return Pair(null, "mkdirs fail")
        }
        val modelFile = File(megviiDir, fileName)
        // Until hasInit is set, an existing file is overwritten anyway.
        if (hasInit && modelFile.exists()) {
            BLog.d(TAG, "saveAssets file exists")
            return Pair(modelFile.absolutePath, null)
        }
        var fos: FileOutputStream? = null
        var inputStream: InputStream? = null
        try {
            val buffer = ByteArray(1024)
            var byteCount: Int
            fos = FileOutputStream(modelFile)
            inputStream = context.assets.open(fileName)
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while (inputStream.read(buffer).also { byteCount = it } != -1) {
                fos.write(buffer, 0, byteCount)
            }
            val modelPath = modelFile.absolutePath
            try {
                fos.close()
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return Pair(modelPath, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception without a message gives the string "null" here, because of toString.
            val pair = Pair<String?, String?>(null, e.message.toString())
            try {
                fos?.close()
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return pair
        } catch (e: Throwable) {
            try {
                fos?.close()
                inputStream?.close()
            } catch (closeError: Exception) {
                closeError.printStackTrace()
            }
            throw e
        }
    }

    companion object {

        /**
         * 组装人脸识别流程的上报参数
         */
        fun report(type: String, errorCode: Int?, errorMsg: String?, rawErrorCode: Int?) {
            // Builds the tracking parameters for one stage. Null codes become the string "null"
            // through toString, while a null errorMsg stays null.
            val params = HashMap<String, String?>()
            params["type"] = type
            params["error_code"] = errorCode.toString()
            params["error_msg"] = errorMsg
            params["raw_error_code"] = rawErrorCode.toString()
        }
    }

    // A successful run reaches onInitSuccess, onDetectStart, the request hooks from
    // realNameVerify, and then onSuccess; onFailure can end the run at any step. Only
    // onInitSuccess has to be implemented, and overrides of onSuccess and onFailure must call
    // super, which forwards to FacialCallbackDefaults.
    @Keep
    interface IFacialCallback {

        /**
         * 初始化成功，本地模型文件已准备好
         */
        fun onInitSuccess()

        /**
         * 实名认证摄像头开启
         */
        fun onDetectStart() {}

        /**
         * 调用实名认证开始
         */
        fun onRequestStart() {}

        /**
         * 调用实名认证结束
         */
        fun onRequestEnd() {}

        /**
         * 实名认证接口调用成功
         */
        @CallSuper
        fun onSuccess() = FacialCallbackDefaults.onSuccess(this)

        /**
         * 实名认证流程中发生异常
         */
        @CallSuper
        fun onFailure(errorCode: Int, errorMessage: String?, rawCode: Int = 0) =
            FacialCallbackDefaults.onFailure(this, errorCode, errorMessage, rawCode)

    }
}
