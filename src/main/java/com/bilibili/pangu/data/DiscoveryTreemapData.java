/*
 * Fastjson model for the discovery treemap: a list of items, each with an id, name, proportion,
 * rank and overview image.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class DiscoveryTreemapData {

  /**
   * Null when the payload has no items key.
   */
  @JSONField(name = "items")
  private List<Item> items;

  public final List<Item> getItems() {
    return items;
  }

  public final void setItems(List<Item> list) {
    items = list;
  }

  @Keep
  public static final class Item {

    @JSONField(name = "item_id")
    private String itemId = "";

    @JSONField(name = "item_name")
    private String itemName = "";

    /**
     * Proportion is kept as the string sent; any numeric use needs the caller to parse it.
     */
    @JSONField(name = "proportion")
    private String proportion = "";

    /**
     * An int that reads 0 when absent, so a missing rank looks the same as an explicit 0.
     */
    @JSONField(name = "rank")
    private int rank;

    @JSONField(name = "overview_image")
    private String overviewImage = "";

    public final String getItemId() {
      return itemId;
    }

    public final String getItemName() {
      return itemName;
    }

    public final String getOverviewImage() {
      return overviewImage;
    }

    public final String getProportion() {
      return proportion;
    }

    public final int getRank() {
      return rank;
    }

    public final void setItemId(String value) {
      itemId = value;
    }

    public final void setItemName(String value) {
      itemName = value;
    }

    public final void setOverviewImage(String value) {
      overviewImage = value;
    }

    public final void setProportion(String value) {
      proportion = value;
    }

    public final void setRank(int value) {
      rank = value;
    }
  }
}
