/*
 * Callback that supplies a URL suffix name for thumbnails, with no input.
 */
package com.bilibili.lib.image2;

public interface ImageUrlSuffixThumbnailInterceptor {
  String interceptUrlSuffixName();
}
