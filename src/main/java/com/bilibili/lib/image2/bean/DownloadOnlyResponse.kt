package com.bilibili.lib.image2.bean

import android.net.Uri
import java.io.File

/**
 * 下载并返回uri和文件
 */
data class DownloadOnlyResponse(
  val uri: Uri,
  val file: File
)
