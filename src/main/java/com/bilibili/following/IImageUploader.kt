/*
 * Declares suspend operations that upload an image file into a PublishImageItem and compress an
 * item into a file.
 */
package com.bilibili.following

import android.content.Context
import java.io.File

internal interface IImageUploader {
    suspend fun upload(
        imageUrl: File, context: Context, bizCode: Int, isFromPic: Boolean = false
    ): PublishImageItem

    suspend fun compress(
        imageItem: PublishImageItem, context: Context, supportVideoFrames: Boolean
    ): File
}
