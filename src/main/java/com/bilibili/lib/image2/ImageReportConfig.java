/*
 * Contract for image-load reporting: a timeout threshold, three enable flags and a report callback
 * that takes an event id, extras, a force flag and a sample rate. Default turns reporting of load
 * info and failure info off and makes onReport do nothing. It takes the collection flag and the
 * threshold from ImageReportConfigKt.
 */
package com.bilibili.lib.image2;

import androidx.annotation.RestrictTo;

import java.util.Map;

public interface ImageReportConfig {
  Long getImageReqTimeoutThresholdMs();
  
  boolean isEnableCollectImageLoadInfo();
  
  boolean isEnableReportImageFailInfo();
  
  boolean isEnableReportImageLoadInfo();
  
  void onReport(String eventId, Map<String, String> extras, boolean force, int sampleRate);
  
  @RestrictTo({RestrictTo.Scope.LIBRARY})
  public static class Default implements ImageReportConfig {
    public Long getImageReqTimeoutThresholdMs() {
      return ImageReportConfigKt.imageReqTimeoutThresholdMs(this);
    }
    
    public boolean isEnableCollectImageLoadInfo() {
      return ImageReportConfigKt.enableCollectImageLoadInfo(this);
    }
    
    public boolean isEnableReportImageFailInfo() {
      return false;
    }
    
    public boolean isEnableReportImageLoadInfo() {
      return false;
    }
    
    public void onReport(String eventId, Map<String, String> extras, boolean force, int sampleRate) {}
  }
}
