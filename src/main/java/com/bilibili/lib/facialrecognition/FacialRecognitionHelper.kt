/*
 * Looks up FacialRecognitionService through BLRouter. When the router has no service, it downloads
 * and installs the facialrecognition bundle with TribeHelper and then looks it up again. Once
 * found, setup passes the context, access key, buvid and callback to the service and calls its
 * init, and each detection entry point funnels into the four-argument beginDetect that forwards to
 * it. init must therefore run first; until faceService is set, detection only shows a toast. While
 * a download is pending, the shared main-looper handler shows a blocking loading dialog after 500
 * ms unless a bundle callback has removed the runnable first.
 */
package com.bilibili.lib.facialrecognition

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.tribe.extra.BundleCallback
import com.bilibili.tribe.extra.TribeHelper

@Keep
class FacialRecognitionHelper(private var context: Context,
                              private val accessKey: String,
                              private val buvid: String,
                              private var callback: IFacialCallback) {
    companion object {
        private const val TRIBE_NAME = "facialrecognition"
    }

    /**
     * Stays null until the router returns the service, either at once in init or after the bundle
     * installs.
     */
    private var faceService: FacialRecognitionService? = null
    private var dialog: AlertDialog? = null
    /**
     * Set only by a successful install; the delayed runnable checks it so no dialog appears once
     * loading has succeeded.
     */
    private var hasInit = false
    // the same handler posts and removes the loading runnable
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The user cannot cancel the dialog, so only the dismiss calls in the bundle callbacks close
     * it.
     */
    private val runnable = Runnable {
        if (!hasInit) {
            dialog = AlertDialog.Builder(context)
                .setMessage("加载中，请稍后")
                .setCancelable(false)
                .create()
            dialog?.show()
        }
    }

    private fun setup() {
        // Does nothing while faceService is null.
        faceService?.run {
            setup(context, accessKey, buvid, callback)
            init()
        }
    }

    fun beginDetect(idName: String, idNumber: String) {
        beginDetect(idName, idNumber, FacialBizType.FACIAL_BIZ_TYPE_DEFAULT, "")
    }

    fun beginFacialVerify(@FacialBizType.BizType bizType: String) {
        beginDetect(
            FacialBizType.FACIAL_BIZ_TYPE_DEFAULT,
            FacialBizType.FACIAL_BIZ_TYPE_DEFAULT,
            bizType,
            ""
        )
    }

    fun init() {
        faceService = BLRouter.get(FacialRecognitionService::class.java)
        if (faceService == null) {
            TribeHelper.getAndInstall(TRIBE_NAME, object : BundleCallback {
                override fun onError(e: Throwable) {
                    handler.removeCallbacks(runnable)
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
                    dialog?.dismiss()
                    Log.e(TRIBE_NAME, "tribe get error:::${e.message}")
                }

                override fun onSuccess() {
                    Log.e(TRIBE_NAME, "tribe get success")
                    handler.removeCallbacks(runnable)
                    dialog?.dismiss()
                    hasInit = true
                    Toast.makeText(context, "加载成功", Toast.LENGTH_SHORT).show()
                    // If the router still returns null here, setup does nothing and beginDetect
                    // keeps showing the not-ready toast.
                    faceService = BLRouter.get(FacialRecognitionService::class.java)
                    setup()
                }

                override fun onProgress(loaded: Long, total: Long, tag: Int, start: Long) {}
            })
            // The delay is 500 ms, so a download that finishes sooner removes the runnable before
            // any dialog is shown.
            handler.postDelayed(runnable, 500)
        } else {
            setup()
        }
    }

    fun beginDetect(@FacialBizType.BizType idName: String,
                    @FacialBizType.BizType idNumber: String,
                    @FacialBizType.BizType bizType: String) {
        beginDetect(idName, idNumber, bizType, "")
    }

    fun beginDetect(@FacialBizType.BizType idName: String,
                    @FacialBizType.BizType idNumber: String,
                    @FacialBizType.BizType bizType: String,
                    tmpCode: String) {
        if (faceService == null) {
            Toast.makeText(context, "尚未下载完成", Toast.LENGTH_SHORT).show()
            return
        }
        faceService?.run {
            beginDetect(idName, idNumber, bizType, tmpCode)
        }
    }

    /**
     * Only onInitSuccess must be implemented; the other methods default to doing nothing, and
     * bizCode defaults to -1 when no server code applies.
     */
    @Keep
    interface IFacialCallback {

        fun onInitSuccess()
        fun onRequestStart() {}
        fun onRequestEnd() {}
        fun onDetectStart() {}
        fun onSuccess(requestId: String, bizToken: String) {}
        @CallSuper
        fun onSuccess(requestId: String) {}
        /**
         * bizCode 若有业务错误码，则返回服务端业务错误码
         * bizCode != -1 时，显示bizCode为具体错误
         */
        @CallSuper
        fun onFailure(code: Int, message: String, bizCode: Int = -1) {}
    }
}
