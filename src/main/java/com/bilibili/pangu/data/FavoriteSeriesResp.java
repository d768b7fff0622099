/*
 * Fastjson model for a favorite response holding one favorited flag, false when the key is absent.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class FavoriteSeriesResp {

  @JSONField(name = "favorited")
  private boolean favorited;

  public final boolean getFavorited() {
    return favorited;
  }

  public final void setFavorited(boolean value) {
    favorited = value;
  }
}
