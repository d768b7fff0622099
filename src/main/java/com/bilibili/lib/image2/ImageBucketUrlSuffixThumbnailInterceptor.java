/*
 * Callback that turns a bucket name into the suffix name string used for thumbnail URLs.
 */
package com.bilibili.lib.image2;

public interface ImageBucketUrlSuffixThumbnailInterceptor {
  String interceptUrlSuffixName(String bucketName);
}
