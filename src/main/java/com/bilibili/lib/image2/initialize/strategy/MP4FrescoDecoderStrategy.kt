/*
 * enableMP4Decoder turns the feature on, and checkDecodeCondition decides per Uri.
 */
package com.bilibili.lib.image2.initialize.strategy

import android.net.Uri

/**
 * Switch for decoding MP4 files as animated images.
 */
interface MP4FrescoDecoderStrategy {
    fun enableMP4Decoder(): Boolean

    fun checkDecodeCondition(uri: Uri): Boolean
}
