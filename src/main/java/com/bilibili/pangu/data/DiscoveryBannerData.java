/*
 * Fastjson model for discovery banners: a list of items, each with an image and a linked activity
 * page.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class DiscoveryBannerData {

  /**
   * Null when the payload has no list key.
   */
  @JSONField(name = "list")
  private List<Item> list;

  public final List<Item> getList() {
    return list;
  }

  public final void setList(
      List<Item> list) {
    this.list = list;
  }

  @Keep
  public static final class Item {

    @JSONField(name = "image")
    private String image = "";

    /**
     * Has no default, so it is null when act_page is absent, unlike image.
     */
    @JSONField(name = "act_page")
    private ActivityPage actPage;

    public final ActivityPage getActPage() {
      return actPage;
    }

    public final String getImage() {
      return image;
    }

    public final void setActPage(ActivityPage activityPage) {
      actPage = activityPage;
    }

    public final void setImage(String value) {
      image = value;
    }
  }
}
