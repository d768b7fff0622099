/*
 * Wraps Fresco's ImageFormatChecker: getInstance returns this object for Java callers, and custom
 * checkers are handed to the wrapped instance.
 */
package com.bilibili.lib.image2.fresco.format

import com.facebook.imageformat.ImageFormat
import com.facebook.imageformat.ImageFormatChecker
import java.io.InputStream

/**
 * Fresco's format detection plus the library's own formats (set once at start).
 */
object InnerImageFormatChecker {
    private var checker = ImageFormatChecker.getInstance()

    @JvmStatic
    fun getInstance() = this

    fun setCustomImageFormatCheckers(checkers: List<ImageFormat.FormatChecker>?) {
        checker.setCustomImageFormatCheckers(checkers)
    }

    /**
     * Calls Fresco's static method directly rather than going through the held checker.
     */
    @JvmStatic
    fun getImageFormat_WrapIOException(stream: InputStream?): ImageFormat =
        ImageFormatChecker.getImageFormat_WrapIOException(stream)
}
