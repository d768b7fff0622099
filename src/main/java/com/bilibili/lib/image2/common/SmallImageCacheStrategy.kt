package com.bilibili.lib.image2.common

import com.bilibili.lib.image2.bean.ImageCacheStrategy

/**
 * Uses the small-image disk cache.
 */
class SmallImageCacheStrategy : ImageCacheStrategy
