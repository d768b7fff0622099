/*
 * Contract for showing answer guides from comment, video or generic entry points, with anti
 * defaulting to 0 and a shorter overload that forwards to a callback variant.
 */
package com.bilibili.moduleservice.main

import android.content.Context
import android.os.Bundle

interface AnswerService {
    fun showAnswerGuideForComment(context: Context?, type: String?, oid: String?, replyId: String?, mid: String?, anti: Int = 0)

    fun showAnswerGuideForVideo(context: Context?, aid: String?, replyId: String?, from: String?, targetFrom: String?, anti: Int = 0)

    fun showAnswerGuide(context: Context?, from: String?, gaiaRiskKey: String?, anti: Int = 0, callback: (() -> Unit)?)

    /**
     * Default body, so implementers need only the gaiaRiskKey form with a callback; this one
     * passes null as the callback.
     */
    fun showAnswerGuide(context: Context?, from: String?, gaiaRiskKey: String?, anti: Int = 0) {
        showAnswerGuide(context, from, gaiaRiskKey, anti, null)
    }

    fun showAnswerGuide(context: Context?, callbackKey: String?, bundle: Bundle?, requestCode: Int, callback: (() -> Unit)?)
}
