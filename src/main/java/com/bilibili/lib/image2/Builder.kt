/*
 * Shared helpers for building image requests: checking a request's lifecycle, folding gray mode
 * into saturation and uri, parsing strings into Uri, and finding a Lifecycle for a Context.
 * DecodedImageAcquireRequestBuilder.submit calls checkLifecycle first, then combineGlobalGrayMode,
 * and writes both returned values back into the builder. lifecycle() falls back to the lazily
 * created MockLifecycle in Builder's companion when it finds no owner.
 */
package com.bilibili.lib.image2

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bilibili.lib.image2.bean.MockLifecycle
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.tracker.ImageTracker

/**
 * A null lifecycle throws in debug builds. Otherwise it is logged and reported with the holder
 * class name, the uri and a stack trace, and the call returns normally.
 */
internal fun checkLifecycle(lifecycle: Lifecycle?, view: View?, uri: Uri?) {
    if (lifecycle == null) {
        if (BiliImageInitializationConfig.imageConfig.isDebug) {
            throw IllegalAccessException("this image request is dropped, please guarantee the lifecycle is existing or alive !!: ${uri}")
        } else {
            ImageLog.i(Builder.IMAGE_TAG, "this image request lifecycle is null, holder = ${view?.javaClass?.name ?: "none"}, url = ${uri?.toString()}")
            ImageTracker.reportEmptyLifecycle(view?.javaClass?.name ?: "none",
                    "${uri?.toString() ?: null}\n" + Log.getStackTraceString(Throwable()))
        }
    }
}

/**
 * Returns the saturation and uri to use. Global gray mode forces 0f and keeps the uri. A
 * hierarchical uri with gray_scale=1 gives 0f and the uri without that parameter. Every other case
 * returns the inputs unchanged.
 */
internal fun combineGlobalGrayMode(f: Float?, uri: Uri?):Pair<Float?,Uri?> {
    if (BiliImageInitializationConfig.imageConfig.dynamicSwithcher.isSwithGlobalGrayMode()) {
        return 0.0f to uri
    }

    if (uri != null) {


        val map = mapOf("url" to uri.toString())

        var next = f
        var nextUri = uri

        // should not happen
        if (uri.isOpaque) {
            ImageLog.e(Builder.Companion.IMAGE_TAG, "uri isOpaque!!! gray mod inefficacy, please check it")
            ImageTracker.reportIllegalFormatUrl(map)
            return next to nextUri
        } else {
            // 如果传入的路径是灰度标示，但是saturation 没有设置，则应该直接以 saturation = 0f
            try {
                val grayScale = nextUri.getQueryParameter("gray_scale") ?: "0"
                if (grayScale == "1") {
                    val parameters = mutableMapOf<String, String?>()
                    nextUri.queryParameterNames.forEach {
                        if (it != "gray_scale") {
                            parameters[it] = nextUri.getQueryParameter(it)
                        }
                    }
                    val nextBuider = nextUri.buildUpon().clearQuery()
                    parameters.forEach { (key, value) ->
                        nextBuider.appendQueryParameter(key, value)
                    }

                    return 0.0f to nextBuider.build()
                }
            } catch (e: Exception) {
                ImageTracker.reportIllegalFormatUrl(map)
                ImageLog.e(Builder.Companion.IMAGE_TAG, "uri parse error", e)
            }
        }


        return next to nextUri
    } else {
        return f to uri
    }
}

/**
 * A parse exception is logged and turned into null.
 */
public fun convertUri(s: String?):Uri? {
    val uri = try {
        Uri.parse(s)
    } catch (e: Exception) {
        ImageLog.e(Builder.Companion.IMAGE_TAG, "receive invalid url: " + s)
        null
    }
    return uri
}

/**
 * Walks the base-context chain and returns the first LifecycleOwner's lifecycle. Without one, it
 * returns the shared mock lifecycle only when disableGlobalLifecycle() is false, else null.
 */
fun lifecycle(context: Context): Lifecycle? {
    var ctx: Context? = context
    while (ctx is ContextWrapper) {
        if (ctx is LifecycleOwner) {
            return ctx.lifecycle
        }
        val wrapper: ContextWrapper = ctx
        ctx = wrapper.baseContext
    }
    return if (!BiliImageLoader.disableGlobalLifecycle()) {
        ImageLog.e(Builder.IMAGE_TAG, "use global lifecycle!!!")
        Builder.sGlobalLifecycle.value
    } else {
        null
    }
}

class Builder {

    companion object {
        internal const val IMAGE_TAG = "BiliImageLoader"
        const val DEFAULT_FADE_DURATION = 300


        /**
         * Built on first access, with its CREATED state set through Util.guaranteeRunOnMainThread.
         */
        internal val sGlobalLifecycle: Lazy<MockLifecycle> = lazy {
            MockLifecycle().also {
                Util.guaranteeRunOnMainThread {
                    it.markState(Lifecycle.State.CREATED)
                }
            }
        }
    }

}
