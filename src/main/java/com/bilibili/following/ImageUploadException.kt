/*
 * Unchecked exception for image upload failures, exposing its message as msg.
 */
package com.bilibili.following

open class ImageUploadException(
    val msg: String,
    cause: Throwable? = null,
) : RuntimeException(msg)
