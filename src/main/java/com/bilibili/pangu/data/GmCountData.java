/*
 * Fastjson model holding one count kept as a string, empty when the key is absent.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class GmCountData {

  @JSONField(name = "count")
  private String count = "";

  public final String getCount() {
    return count;
  }

  public final void setCount(String value) {
    count = value;
  }
}
