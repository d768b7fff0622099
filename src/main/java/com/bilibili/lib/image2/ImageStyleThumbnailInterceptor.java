/*
 * Callback that maps a style name to the style name used for thumbnails.
 */
package com.bilibili.lib.image2;

public interface ImageStyleThumbnailInterceptor {
  String interceptStyleName(String styleName);
}
