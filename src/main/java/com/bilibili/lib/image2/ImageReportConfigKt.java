/*
 * Fixed defaults for ImageReportConfig.Default: collection is on and the request timeout threshold
 * is 5000 ms.
 */
package com.bilibili.lib.image2;

public final class ImageReportConfigKt {
  public static boolean enableCollectImageLoadInfo(ImageReportConfig config) {
    return true;
  }
  
  public static Long imageReqTimeoutThresholdMs(ImageReportConfig config) {
    return Long.valueOf(5000L);
  }
}
