/*
 * Data holder for an image to publish: input flag, path, optional dimensions and size.
 */
package com.bilibili.following

data class PublishImageItem(
    val input: Boolean,
    val filePath: String,
    val width: Int? = null,
    val height: Int? = null,
    val size: Float? = null,
    val id: String = "",
)
