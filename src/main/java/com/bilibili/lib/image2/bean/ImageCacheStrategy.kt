package com.bilibili.lib.image2.bean

/**
 * Which disk cache a request uses.
 */
interface ImageCacheStrategy
