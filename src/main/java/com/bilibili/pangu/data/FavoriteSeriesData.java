/*
 * Fastjson model for favorited series: an item list whose entries carry a name, image, issue
 * count, id, gm count and gm status.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class FavoriteSeriesData {

  /**
   * Null when the payload has no item_list.
   */
  @JSONField(name = "item_list")
  private List<Item> itemList;

  public final List<Item> getItemList() {
    return itemList;
  }

  public final void setItemList(List<Item> list) {
    itemList = list;
  }

  @Keep
  public static final class Item {

    @JSONField(name = "name")
    private String name = "";

    @JSONField(name = "img")
    private String img = "";

    /**
     * Issue count and gm count arrive as strings and stay unparsed, defaulting to empty rather
     * than zero.
     */
    @JSONField(name = "issue_count")
    private String issueCount = "";

    @JSONField(name = "item_id")
    private String itemId = "";

    @JSONField(name = "gm_count")
    private String gmCount = "";

    /**
     * False when gm_status is absent.
     */
    @JSONField(name = "gm_status")
    private boolean gmStatus;

    public final String getGmCount() {
      return gmCount;
    }

    public final boolean getGmStatus() {
      return gmStatus;
    }

    public final String getImg() {
      return img;
    }

    public final String getIssueCount() {
      return issueCount;
    }

    public final String getItemId() {
      return itemId;
    }

    public final String getName() {
      return name;
    }

    public final void setGmCount(String value) {
      gmCount = value;
    }

    public final void setGmStatus(boolean value) {
      gmStatus = value;
    }

    public final void setImg(String value) {
      img = value;
    }

    public final void setIssueCount(String value) {
      issueCount = value;
    }

    public final void setItemId(String value) {
      itemId = value;
    }

    public final void setName(String value) {
      name = value;
    }
  }
}
