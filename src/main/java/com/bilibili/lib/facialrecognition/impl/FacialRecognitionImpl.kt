/*
 * Runs a face-verification flow and forwards each outcome to the caller's IFacialCallback. setup
 * must come first: it stores the context, the callback and the credentials on FaceApiRequest. init
 * then copies the model file out of assets on a background handler thread and reports when it is
 * ready. beginDetect checks its inputs and requests a biz token, then drives MegLiveManager
 * through pre-detect and detect, which call back into this class; the detect data is then sent to
 * FaceApiRequest.verify. Failures at any stage go through callbackFailure, which logs, sends a
 * tracking event and notifies the caller.
 */
package com.bilibili.lib.facialrecognition.impl

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.lib.facialrecognition.Constants
import com.bilibili.lib.facialrecognition.FacialBizType
import com.bilibili.lib.facialrecognition.FacialRecognitionHelper
import com.bilibili.lib.facialrecognition.FacialRecognitionService
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.pangu.R
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import tv.danmaku.android.log.BLog

class FacialRecognitionImpl : FacialRecognitionService, DetectCallback, PreCallback {

    companion object {
        private const val TAG = "FacialRecognition"
        private const val CODE_SUCCESS = 1000
    }

    /**
     * Set only in setup, as is callback; calling init or beginDetect before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var megLiveManager: MegLiveManager
    /**
     * Starts empty, so beginDetect fails with ERROR_SDK_INIT_FAIL until init's copy succeeds; a
     * failed copy sets it to null.
     */
    private var modelPath: String? = ""
    /**
     * Saved when getBizToken succeeds and read again in onDetectFinish, where it is passed to
     * verify.
     */
    private var bizToken = ""
    private var bizType = ""
    private var requestExtra = ""
    /**
     * Set after the first successful copy. Later init calls on this instance reuse
     * an existing file instead of recopying.
     */
    private var assetsReady = false
    private lateinit var callback: FacialRecognitionHelper.IFacialCallback

    private fun onRecognitionSuccess() {
        BLog.i(getTAG(), "recognition success")
        report("end", Constants.SUCCESS, null, -1)
    }

    /**
     * The tracking event and the log always get msg, but the caller gets detailMsg when it is
     * given. For example, onPreFinish with SDK code 2000 reports raw code 2000 and shows the
     * caller the localized facial_detect_fail text. A null msg with no detailMsg reaches the
     * caller as the string "null".
     */
    private fun callbackFailure(code: Int, msg: String?, rawCode: Int = -1, detailMsg: String? = null) {
        BLog.e(getTAG(), "recognition fail, code: $code, raw code: $rawCode, msg: $msg")
        report("end", code, msg, rawCode)
        // 将失败原因通报给使用方
        callback.onFailure(code, detailMsg ?: msg.toString(), rawCode)
    }

    // Copies an asset into files/megvii/<folder>; returns (path, null) on success or (null, error)
    private fun copyModelAsset(filename: String, folder: String): Pair<String?, String?> {
        // The target is filesDir/megvii/<folder>; if mkdirs returns false, nothing is copied.
        val filePath = (context.filesDir.absolutePath + File.separator + "megvii")
        val folderDir = File(filePath, folder)
        if (!folderDir.exists()) {
            val ret = folderDir.mkdirs()
            if (!ret) {
                return Pair(null, "mkdirs fail")
            }
        }
        val outFile = File(folderDir, filename)
        // The copy is skipped only when an earlier copy on this instance succeeded and the file
        // still exists; otherwise FileOutputStream truncates and rewrites the file.
        if (assetsReady && outFile.exists()) {
            BLog.d(getTAG(), "saveAssets file exists")
            return Pair(outFile.absolutePath, null)
        }
        var fos: FileOutputStream? = null
        var assets: InputStream? = null
        return try {
            val buffer = ByteArray(1024)
            fos = FileOutputStream(outFile)
            assets = context.assets.open(filename)
            var byteCount: Int
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            while (true) {
                byteCount = assets.read(buffer)
                if (byteCount == -1) {
                    break
                }
                fos.write(buffer, 0, byteCount)
            }
            Pair(outFile.absolutePath, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a missing asset, becomes (null, message); a null message
            // becomes "null".
            Pair(null, e.message.toString())
        } finally {
            try {
                fos?.close()
                assets?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun beginDetect(name: String, idCard: String, bizType: String, requestExtra: String) {
        // Stored before the checks, so that verify later sends the same extra data.
        this.requestExtra = requestExtra
        // The "start" event is sent before validation, so every early return below is still
        // followed by an "end" event from callbackFailure.
        report("start", null, null, null)
        if (modelPath.isNullOrBlank()) {
            callbackFailure(Constants.ERROR_SDK_INIT_FAIL, "modelPath init fail!")
            return
        }
        // Empty name or idCard is rejected only for biz types that disallow it.
        if ((name.isEmpty() || idCard.isEmpty()) && FacialBizType.disallowCardNull(bizType)) {
            callbackFailure(Constants.ERROR_SDK_INIT_FAIL, "empty user info, do you call setUserInfo first?")
            return
        }
        if (FaceApiRequest.accessKey.isEmpty() && FacialBizType.disallowUnLogin(bizType)) {
            callbackFailure(Constants.ERROR_SDK_INIT_FAIL, "not login!!!")
            return
        }
        // Stored only once all checks pass; onDetectFinish sends it to verify.
        this.bizType = bizType
        FaceApiRequest.getBizToken(name, idCard, bizType, requestExtra, object : IRequestCallback {
            override fun onRequestStart() {
                callback.onRequestStart()
            }

            override fun onRequestEnd() {
                callback.onRequestEnd()
            }

            override fun onSuccess(sessionId: String, token: String?) {
                if (token == null) {
                    callbackFailure(Constants.ERROR_GET_BIZ_TOKEN_API_FAIL, "biz token is null")
                    return
                }
                this@FacialRecognitionImpl.bizToken = token
                BLog.i(getTAG(), "begin pre detect")
                // Passes this as the PreCallback, so the flow continues in onPreFinish.
                megLiveManager.preDetect(
                    context, token, "zh",
                    "https://api.megvii.com", modelPath, this@FacialRecognitionImpl
                )
            }

            override fun onFailure(code: Int, msg: String?, rawCode: Int) {
                callbackFailure(code, msg, rawCode)
            }

        })
    }

    override fun init() {
        // Below API 18 this only shows a toast and returns; the caller's callback gets neither
        // success nor failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Toast.makeText(context, R.string.facial_build_too_low, Toast.LENGTH_SHORT).show()
            return
        }

        // The copy runs on handler thread 3. Success and failure are both posted to thread 0.
        HandlerThreads.post(3) {
            val (path, err) = copyModelAsset("faceidmodel.bin", "model")
            // Both fields are written on the background thread before either result is posted to
            // thread 0.
            assetsReady = path != null
            modelPath = path
            if (path == null) {
                HandlerThreads.post(0) {
                    callbackFailure(Constants.ERROR_SDK_INIT_FAIL, err)
                }
            } else {
                HandlerThreads.post(0) {
                    callback.onInitSuccess()
                }
            }
        }
    }

    override fun onPreStart() {
    }

    /**
     * CODE_SUCCESS is 1000; any other SDK code stops the flow and is kept as the raw code.
     */
    override fun onPreFinish(token: String, code: Int, msg: String?) {
        if (code != CODE_SUCCESS) {
            BLog.e(getTAG(), "onPreFinish failure errorCode = $code, errorMessage = $msg")
            callbackFailure(Constants.ERROR_PRE_DETECT_FAIL, msg, code, context.getString(R.string.facial_detect_fail))
            return
        }
        megLiveManager.setVerticalDetectionType(0)
        callback.onDetectStart()
        BLog.i(getTAG(), "start detect")
        // Passes this as the DetectCallback, so the result arrives in onDetectFinish.
        megLiveManager.startDetect(this@FacialRecognitionImpl)
    }

    override fun onDetectFinish(token: String, code: Int, msg: String?, data: String?) {
        if (code != CODE_SUCCESS) {
            BLog.e(getTAG(), "onDetectFinish failure errorCode = $code, errorMessage = $msg")
            callbackFailure(Constants.ERROR_DETECT_FAIL, msg, code, context.getString(R.string.facial_detect_fail))
            return
        }
        if (data == null) {
            callbackFailure(Constants.ERROR_DETECT_FAIL, "data is null", code)
            return
        }
        // The detect data string is encoded as UTF-8 bytes and sent together with the token, biz
        // type and extra data saved earlier.
        FaceApiRequest.verify(bizToken, bizType, data.toByteArray(), requestExtra, object : IRequestCallback {
            override fun onSuccess(sessionId: String, token: String?) {
                // Only this path sends the "end" success event before notifying the caller with
                // the session id.
                onRecognitionSuccess()
                callback.onSuccess(sessionId)
            }

            override fun onFailure(code: Int, msg: String?, rawCode: Int) {
                callbackFailure(code, msg, rawCode)
            }

            override fun onAuthCodeSuccess(authCode: String, token: String?) {
                // A null token reaches the caller as an empty string.
                callback.onSuccess(authCode, token ?: "")
            }

            override fun onRequestStart() {
                callback.onRequestStart()
            }

            override fun onRequestEnd() {
                callback.onRequestEnd()
            }

        })
    }

    override fun report(
        type: String,
        code: Int?,
        msg: String?,
        rawCode: Int?
    ) {
        // Null values are turned into strings, so a start event carries error_code "null" and
        // raw_error_code "null"; a null msg becomes an empty string.
        val reportMap = mapOf(
            "type" to "$type",
            "error_code" to "$code",
            "error_msg" to msg.orEmpty(),
            "raw_error_code" to "$rawCode"
        )
        Neurons.trackT(false, "public.face.task.track", reportMap) { true }
    }

    override fun getTAG() = "FacialRecognitionImpl"

    override fun setup(
        context: Context,
        accessKey: String?,
        buvid: String?,
        callback: FacialRecognitionHelper.IFacialCallback
    ) {
        this.context = context
        this.callback = callback
        megLiveManager = MegLiveManager.getInstance()
        // A null access key is stored as empty, so later beginDetect calls fail with "not
        // login!!!" for biz types that disallow it.
        FaceApiRequest.accessKey = accessKey ?: ""
        FaceApiRequest.buvid = buvid ?: ""
    }
}
