/*
 * Fastjson model for one content file: its URL, display scale, orientation list, key, MIME type
 * and record cover.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class Content {

  @JSONField(name = "file_url")
  private String fileUrl = "";

  /**
   * Defaults to 1.0 rather than 0 when the payload has no scale.
   */
  @JSONField(name = "scale")
  private float scale = 1.0f;

  /**
   * Starts as Kotlin's shared empty list, so a missing key gives an empty list, not null; that
   * list is read-only, so replace it through the setter instead of adding to it.
   */
  @JSONField(name = "physical_orientation")
  private List<PhysicalOrientation> physicalOrientation = CollectionsKt.emptyList();

  @JSONField(name = "key")
  private String key = "";

  /**
   * MIME type is kept as the raw string and is empty when absent.
   */
  @JSONField(name = "mime_type")
  private String mimeType = "";

  @JSONField(name = "record_cover")
  private String recordCover = "";

  public final String getFileUrl() {
    return fileUrl;
  }

  public final String getKey() {
    return key;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final List<PhysicalOrientation> getPhysicalOrientation() {
    return physicalOrientation;
  }

  public final String getRecordCover() {
    return recordCover;
  }

  public final float getScale() {
    return scale;
  }

  public final void setFileUrl(String value) {
    fileUrl = value;
  }

  public final void setKey(String value) {
    key = value;
  }

  public final void setMimeType(String value) {
    mimeType = value;
  }

  public final void setPhysicalOrientation(
      List<PhysicalOrientation> list) {
    physicalOrientation = list;
  }

  public final void setRecordCover(String value) {
    recordCover = value;
  }

  public final void setScale(float value) {
    scale = value;
  }
}
