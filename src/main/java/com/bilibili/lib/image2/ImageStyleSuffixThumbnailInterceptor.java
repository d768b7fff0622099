/*
 * Callback that maps a style suffix name to the suffix name used for thumbnails.
 */
package com.bilibili.lib.image2;

public interface ImageStyleSuffixThumbnailInterceptor {
  String interceptSuffixName(String suffixName);
}
