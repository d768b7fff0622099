/*
 * Saves an image from a URL into the Pictures directory through saveAsMedia. The response's
 * content type picks the directory and file extension from a fixed map, and the body stream is
 * written under the given name and optional sub-directory. Any other type throws inside the
 * convertor, so it reaches onFailure.
 */
package com.bilibili.pangu.base.download.media

import android.content.Context
import android.os.Environment
import com.bilibili.pangu.base.download.DownloadService
import com.bilibili.pangu.base.utils.saveAsMedia

object MediaDownloadManager {

    private class SaveInfo(val saveDir: String, val fileExtName: String)

    private val mediaSaveInfoMap = mapOf(
        "image/png" to SaveInfo(Environment.DIRECTORY_PICTURES, "png"),
        "image/jpeg" to SaveInfo(Environment.DIRECTORY_PICTURES, "jpg"),
        "image/gif" to SaveInfo(Environment.DIRECTORY_PICTURES, "gif"),
    )

    fun download(
        context: Context,
        url: String,
        relativePath: String? = null,
        fileName: String,
        onSuccess: () -> Unit,
        onFailure: ((Throwable) -> Unit)? = null
    ) {
        DownloadService.download(url, {
            // A missing content type becomes the text "null", and a value with extra parameters is
            // not a map key, so both throw below.
            val contentType = "${it.contentType()}"

            val saveInfo =
                mediaSaveInfoMap[contentType]
                    ?: throw UnsupportedOperationException("不支持的文件类型")
            it.byteStream().use {
                it.saveAsMedia(
                    context = context,
                    displayName = "$fileName.${saveInfo.fileExtName}",
                    mimeType = contentType,
                    directory = saveInfo.saveDir,
                    subDir = relativePath,
                )
            }
        }, {
            onSuccess()
        }, onFailure)
    }
}
