/*
 * Shares one image to Weibo from a short-lived activity and reports the outcome as a broadcast.
 * shareImage starts the activity with a type and the image URI as a string. onCreate builds a
 * multi-image message and hands it to the SDK. The SDK's result comes back through
 * onActivityResult into doResultIntent, with this activity as the callback. Each callback wraps a
 * WeiboRespInfo, broadcasts it and finishes. WeiboSDKManager.init must have run first, or getApi
 * throws.
 */
package com.bilibili.pangu.base.third.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.sina.weibo.sdk.api.MultiImageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.share.WbShareCallback

class WeiboShareActivity : Activity(), WbShareCallback {

    companion object {
        private const val TYPE_IMAGE = "type_image"
        private const val KEY_TYPE = "key_type"
        private const val KEY_PARAMS = "key_params"

        /**
         * The URI travels as a String extra; onCreate parses it back with Uri.parse.
         */
        fun shareImage(context: Context, uri: Uri) {
            val intent = Intent(context, WeiboShareActivity::class.java)
            intent.putExtra(KEY_TYPE, TYPE_IMAGE)
            intent.putExtra(KEY_PARAMS, uri.toString())
            context.startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing this as the WbShareCallback routes the result to onComplete, onError or onCancel
        // below.
        WeiboSDKManager.getApi().doResultIntent(data,this)
    }

    override fun onCancel() {
        val resInfo = WeiboRespInfo(WeiboRespInfo.StatusCode.STATUS_CANCEL, null, null, null)
        sendResp(resInfo)
        finish()
    }

    /**
     * If e is null, all three error fields are null and only the status is set.
     */
    override fun onError(e: UiError?) {
        val resInfo = WeiboRespInfo(
            WeiboRespInfo.StatusCode.STATUS_ERROR,
            e?.errorCode,
            e?.errorMessage,
            e?.errorDetail
        )
        sendResp(resInfo)
        finish()
    }

    override fun onComplete() {
        val resInfo = WeiboRespInfo(WeiboRespInfo.StatusCode.STATUS_OK, null, null, null)
        sendResp(resInfo)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val type = intent.getStringExtra(KEY_TYPE)
        // A missing or unknown type never reaches the SDK. The activity reports an error at once
        // and closes.
        when(type){
            TYPE_IMAGE->{
                val message = WeiboMultiMessage()
                val imageObject = MultiImageObject()
                val imageList = ArrayList<Uri>()
                imageList.add(Uri.parse(intent.getStringExtra(KEY_PARAMS)))
                imageObject.imageList = imageList
                message.multiImageObject = imageObject
                // The activity stays open until one of the callbacks finishes it.
                WeiboSDKManager.getApi().shareMessage(this, message, false)
            }
            else->{
                val resInfo = WeiboRespInfo(WeiboRespInfo.StatusCode.STATUS_ERROR, null, null, null)
                sendResp(resInfo)
                finish()
            }
        }
    }

    /**
     * Receivers listening for this action read the WeiboRespInfo from the key_weibo_response_info
     * extra.
     */
    private fun sendResp(resInfo: WeiboRespInfo){
        val intent = Intent("com.bilibili.pangu.Intent.INTENT_ACTION_WEIBO_RESPONSE")
        intent.putExtra("key_weibo_response_info", resInfo)
        sendBroadcast(intent)
    }
}
