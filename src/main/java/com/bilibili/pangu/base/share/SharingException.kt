/*
 * Carries an integer reason with a sharing failure. The companion lists the codes that listeners
 * receive through onFailed.
 */
package com.bilibili.pangu.base.share

class SharingException(val code: Int) : Exception() {

  companion object Code {
    const val SHARING_FAILED = 0
    const val SHARING_CANCEL = 1
    // 保存本地图片失败
    const val SAVE_LOCAL_IMAGE_FAILED = 2
    // 分享前保存图片缓存失败
    const val SAVE_CACHE_IMAGE_FAILED = 3
    // 未安装微信
    const val WECHAT_NOT_INSTALL = 4
    // 微信不支持朋友圈分享
    const val WECHAT_NOT_SUPPORT_TIMELINE = 5
  }
}
