package com.bilibili.lib.image2.bean

import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation

/**
 * 描述媒体类型为 thumbnail 的参数及处理逻辑
 */
abstract class ThumbnailUrlTransformStrategy(internal val transformation: IThumbnailUrlTransformation)
