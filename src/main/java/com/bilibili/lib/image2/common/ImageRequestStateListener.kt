/*
 * Lambda-friendly callback for when an image request is detached.
 */
package com.bilibili.lib.image2.common

fun interface ImageRequestStateListener {
    fun onImageRequestDetach()
}
