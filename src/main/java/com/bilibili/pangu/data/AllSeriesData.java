/*
 * Fastjson model for the full series list, each item carrying a name, image, first letter,
 * favorited flag and item id.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class AllSeriesData {

  /**
   * Stays null when the payload has no item_list, unlike the item strings, which default to empty.
   */
  @JSONField(name = "item_list")
  private List<Item> itemList;

  public final List<Item> getItemList() {
    return itemList;
  }

  public final void setItemList(
      List<Item> list) {
    itemList = list;
  }

  /**
   * Item strings start empty and favorited starts false, so absent keys read as those values, not
   * null.
   */
  @Keep
  public static final class Item {

    @JSONField(name = "name")
    private String name = "";

    @JSONField(name = "img")
    private String img = "";

    @JSONField(name = "first_letter")
    private String firstLetter = "";

    @JSONField(name = "favorited")
    private boolean favorited;

    /**
     * Item id is kept as a string as sent and starts empty if the key is missing.
     */
    @JSONField(name = "item_id")
    private String itemId = "";

    public final boolean getFavorited() {
      return favorited;
    }

    public final String getFirstLetter() {
      return firstLetter;
    }

    public final String getImg() {
      return img;
    }

    public final String getItemId() {
      return itemId;
    }

    public final String getName() {
      return name;
    }

    public final void setFavorited(boolean value) {
      favorited = value;
    }

    public final void setFirstLetter(String value) {
      firstLetter = value;
    }

    public final void setImg(String value) {
      img = value;
    }

    public final void setItemId(String value) {
      itemId = value;
    }

    public final void setName(String value) {
      name = value;
    }
  }
}
