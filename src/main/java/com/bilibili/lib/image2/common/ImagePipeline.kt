/*
 * Controls for the image loader: clear the disk or memory caches, pause and resume.
 */
package com.bilibili.lib.image2.common

interface ImagePipeline {
    fun clearDiskCaches()

    fun clearMemoryCaches()

    fun isPaused(): Boolean

    fun pause()

    fun resume()
}
