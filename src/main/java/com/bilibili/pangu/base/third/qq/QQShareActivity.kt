/*
 * A short-lived activity that runs a QQ image share and reports the outcome as a broadcast.
 * shareImage starts it with the image Uri as a string extra. onCreate builds the SDK bundle and
 * calls shareToQQ with the activity itself as the IUiListener. Results come back through
 * onActivityResult, which forwards them to Tencent so that one of onComplete, onCancel, onError or
 * onWarning fires. Each of these callbacks sends a QQRespInfo under key_qq_response_info on the QQ
 * response action and then finishes the activity. QQSDKManager.init must run first, because api
 * throws otherwise.
 */
package com.bilibili.pangu.base.third.qq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class QQShareActivity : Activity(), IUiListener {
    companion object {
        private const val KEY_TYPE = "key_type"
        private const val KEY_PARAMS = "key_params"
        private const val TYPE_IMAGE = "type_image"

        fun shareImage(context: Context, uri: Uri) {
            val intent = Intent(context, QQShareActivity::class.java)
            intent.putExtra(KEY_TYPE, TYPE_IMAGE)
            // The Uri travels as a string and is passed to the SDK unchanged as imageLocalUrl.
            intent.putExtra(KEY_PARAMS, uri.toString())
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, no listener callback fires, so no broadcast is sent and the
        // activity stays open.
        Tencent.onActivityResultData(requestCode, resultCode, data, this)
    }

    override fun onCancel() {
        val qqRespInfo = QQRespInfo(
            QQRespInfo.StatusCode.STATUS_CANCEL,
            null, null, null
        )
        val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE")
        intent.putExtra("key_qq_response_info", qqRespInfo)
        sendBroadcast(intent)
        finish()
    }

    /**
     * The response object is ignored, and every completion is reported as STATUS_OK.
     */
    override fun onComplete(response: Any?) {
        val qqRespInfo = QQRespInfo(
            QQRespInfo.StatusCode.STATUS_OK,
            null, null, null
        )
        val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE")
        intent.putExtra("key_qq_response_info", qqRespInfo)
        sendBroadcast(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getStringExtra(KEY_TYPE)) {
            TYPE_IMAGE -> {
                val bundle = Bundle()
                bundle.putInt("req_type", 5)
                bundle.putString("imageLocalUrl", intent.getStringExtra(KEY_PARAMS))
                // The activity stays open until one of the listener callbacks finishes it.
                QQSDKManager.api.shareToQQ(this, bundle, this)
            }
            else -> {
                // Any other type, including a missing extra, is reported as an error straight
                // away, so a waiting receiver still gets an answer.
                val qqRespInfo = QQRespInfo(
                    QQRespInfo.StatusCode.STATUS_ERROR,
                    null, null, null
                )
                val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE")
                intent.putExtra("key_qq_response_info", qqRespInfo)
                sendBroadcast(intent)
                finish()
            }
        }
    }

    override fun onError(e: UiError?) {
        val qqRespInfo = QQRespInfo(
            QQRespInfo.StatusCode.STATUS_ERROR,
            e?.errorCode, e?.errorMessage, e?.errorDetail
        )
        val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE")
        intent.putExtra("key_qq_response_info", qqRespInfo)
        sendBroadcast(intent)
        finish()
    }

    /**
     * Warnings are reported as errors, with the warning code carried in errorCode and no message.
     */
    override fun onWarning(code: Int) {
        val qqRespInfo = QQRespInfo(
            QQRespInfo.StatusCode.STATUS_ERROR,
            code, null, null
        )
        val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE")
        intent.putExtra("key_qq_response_info", qqRespInfo)
        sendBroadcast(intent)
        finish()
    }
}
