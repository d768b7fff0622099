/*
 * Shares one image to the WeChat timeline through the WeChat open SDK and reports the outcome to
 * the inherited listener. Both overloads reject a missing WeChat (code 4) and a WeChat whose
 * wxAppSupportAPI is below the fixed threshold (WECHAT_NOT_SUPPORT_TIMELINE). The bitmap overload
 * saves the image to a uniquely named file on the executor. It then returns to the main thread,
 * builds a FileProvider URI, grants WeChat read access and calls the URI overload. That overload
 * sends a timeline-scene request and waits for the response broadcast carrying its transaction. A
 * shared registered flag lets either the receiver or the lifecycle observer unregister it exactly
 * once.
 */
package com.bilibili.pangu.base.share.impl.wechat.moments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.bilibili.base.MainThread
import com.bilibili.pangu.base.cache.CacheHelperKt.clearShareCache
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.share.save
import com.bilibili.pangu.base.third.wechat.WechatRespInfo
import com.bilibili.pangu.base.third.wechat.WechatSDKManager
import com.bilibili.pangu.base.utils.ContextUtilsKt.getLifecycle
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import java.util.UUID
import java.util.concurrent.Executor

import tv.danmaku.android.log.BLog

/**
 * 微信朋友圈图片分享对象
 */
class WechatMomentsImageSharingRequest(
    context: Context,
    executor: Executor
) : ImageSharingRequest(context, executor) {

    override fun share(bitmap: Bitmap) {
        val wechatApi = WechatSDKManager.getApi()
        if (!wechatApi.isWXAppInstalled) {
            listener?.onFailed(SharingException(4))
            BLog.i("PanguSharing", "微信朋友圈图片分享失败，未安装微信")
            return
        }


        // The installed WeChat must report at least this API level for timeline sharing.
        if (wechatApi.wxAppSupportAPI < 553779201) {
            listener?.onFailed(SharingException(SharingException.WECHAT_NOT_SUPPORT_TIMELINE))
            BLog.i("PanguSharing", "微信朋友圈图片分享失败，当前微信版本不支持分享到朋友圈")
            return
        }
        // getExternalFilesDir(null) returns null when shared storage is unavailable; that case
        // reports the same code 3 as a failed save.
        val imageCacheDir = context.getExternalFilesDir(null)
        if (imageCacheDir == null) {
            listener?.onFailed(SharingException(3))
            BLog.i("PanguSharing", "微信朋友圈图片分享失败，保存图片缓存失败")
            return
        }
        executor.execute {
            // The work runs off the main thread; the random UUID name keeps overlapping shares
            // from sharing a file, and the last argument evaluates to 10485760.
            val imageCacheFile = save(bitmap, imageCacheDir, "share_${UUID.randomUUID()}", 10 * 1024 * 1024L)
            // Both the save-failure callback and the URI share are posted back to the main thread,
            // so listener calls from this path happen there.
            MainThread.postOnMainThread {
                if (imageCacheFile == null) {
                    listener?.onFailed(SharingException(3))
                    BLog.i("PanguSharing", "微信朋友圈图片分享失败，保存图片缓存失败")
                    return@postOnMainThread
                }

                // The authority must be the package name plus ".fileProvider"; getUriForFile
                // throws IllegalArgumentException for a file outside that provider's configured
                // paths.
                val imageUri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", imageCacheFile)

                // 放行 URI
                context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The URI overload repeats the installation and version checks because it can also
                // be called directly.
                share(imageUri)
            }
        }
    }

    /**
     * Suppresses deprecation warnings in this method, such as for the single-argument
     * getParcelableExtra used in the receiver.
     */
    @Suppress("DEPRECATION")
    override fun share(uri: Uri) {
        val wechatApi = WechatSDKManager.getApi()
        if (!wechatApi.isWXAppInstalled) {
            listener?.onFailed(SharingException(4))
            BLog.i("PanguSharing", "微信朋友圈图片分享失败，未安装微信")
            return
        }


        // Repeated here so a caller passing its own URI still gets WECHAT_NOT_SUPPORT_TIMELINE
        // before any request is built.
        if (wechatApi.wxAppSupportAPI < 553779201) {
            listener?.onFailed(SharingException(SharingException.WECHAT_NOT_SUPPORT_TIMELINE))
            BLog.i("PanguSharing", "微信朋友圈图片分享失败，当前微信版本不支持分享到朋友圈")
            return
        }
        val imageObject = WXImageObject().apply {
            // WeChat reads the image from the URI's string form; for the bitmap path, this is the
            // content URI that was granted read access.
            imagePath = uri.toString()
        }
        val mediaMessage = WXMediaMessage().apply {
            mediaObject = imageObject
        }
        val req = SendMessageToWX.Req().apply {
            // 标志请求的唯一性，用于匹配同一个请求的应答
            transaction = "WechatMomentsImageSharingRequest_${System.currentTimeMillis()}"
            this.message = mediaMessage
            // 这里分享到朋友圈，需要设置为 WXSceneTimeline
            scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // Captured by both the receiver and the lifecycle observer; whichever runs first
        // unregisters and clears it, so unregisterReceiver is never called twice from here.
        var registered = true
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                intent ?: return
                val respInfo = intent.getParcelableExtra<WechatRespInfo>("key_wechat_response_info")
                // Broadcasts carrying another transaction, for example the friends share's, are
                // ignored and keep this receiver waiting.
                if (respInfo != null && respInfo.transaction == req.transaction) {
                    if (registered) {
                        // The class's context is used, not the onReceive parameter, so the
                        // receiver is removed from the context it was registered on.
                        this@WechatMomentsImageSharingRequest.context.unregisterReceiver(this)
                        registered = false
                    }
                    // -2 maps to code 1 (logged as cancelled), 0 maps to success, and any other
                    // value maps to code 0 with WeChat's code and message logged.
                    when (respInfo.errCode) {
                        -2 -> {
                            listener?.onFailed(SharingException(1))
                            BLog.i("PanguSharing", "微信朋友圈图片分享取消")
                        }
                        0 -> {
                            listener?.onSuccess()
                            BLog.i("PanguSharing", "微信朋友圈图片分享成功")
                        }
                        else -> {
                            listener?.onFailed(SharingException(0))
                            BLog.i(
                                "PanguSharing", "微信朋友圈图片分享失败，" +
                                        "errorCode: ${respInfo.errCode}, errorMessage: ${respInfo.errStr}"
                            )
                        }
                    }
                    // 清除分享缓存
                    executor.execute {
                        // Clearing runs on the executor after any matching response, success,
                        // cancel or failure alike.
                        clearShareCache(this@WechatMomentsImageSharingRequest.context)
                    }
                }

            }
        }
        // The receiver is registered before sendReq, so it is already listening when the response
        // arrives; RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        context.registerReceiver(receiver, IntentFilter("com.bilibili.pangu.Intent.INTENT_ACTION_WECHAT_RESPONSE"), Context.RECEIVER_NOT_EXPORTED)
        // When a lifecycle is available, ON_DESTROY unregisters a receiver that never got its
        // response.
        getLifecycle(context)?.let { lifecycle ->
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (registered) {
                            context.unregisterReceiver(receiver)
                            registered = false
                        }
                        // The observer removes itself so the cleanup happens only once.
                        lifecycle.removeObserver(this)
                    }
                }
            })
        }
        wechatApi.sendReq(req)
    }
}
