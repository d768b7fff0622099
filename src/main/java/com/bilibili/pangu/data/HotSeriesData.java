/*
 * Fastjson model for hot series: an anchor id, a has-more flag and a list of items, each with a
 * name, image, holder and minted counts, issue time, id, rank and diff.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class HotSeriesData {

  /**
   * Anchor id defaults to empty and has_more to false when the payload omits them.
   */
  @JSONField(name = "anchor_id")
  private String anchorId = "";

  @JSONField(name = "has_more")
  private boolean hasMore;

  /**
   * Null when the payload has no item_list.
   */
  @JSONField(name = "item_list")
  private List<Item> itemList;

  public final String getAnchorId() {
    return anchorId;
  }

  public final boolean getHasMore() {
    return hasMore;
  }

  public final List<Item> getItemList() {
    return itemList;
  }

  public final void setAnchorId(String value) {
    anchorId = value;
  }

  public final void setHasMore(boolean value) {
    hasMore = value;
  }

  public final void setItemList(
      List<Item> list) {
    itemList = list;
  }

  @Keep
  public static final class Item {

    @JSONField(name = "name")
    private String name = "";

    @JSONField(name = "img")
    private String img = "";

    /**
     * Counts, rank and diff are longs that read 0 when absent, so a missing value looks the same
     * as a real 0.
     */
    @JSONField(name = "holder_count")
    private long holderCount;

    /**
     * Issue time is kept as the raw string, not parsed into a time value.
     */
    @JSONField(name = "issue_time")
    private String issueTime = "";

    @JSONField(name = "item_id")
    private String itemId = "";

    @JSONField(name = "minted_count")
    private long mintedCount;

    @JSONField(name = "rank")
    private long rank;

    /**
     * Diff is a signed long, so it keeps negative values as sent.
     */
    @JSONField(name = "diff")
    private long diff;

    public final long getDiff() {
      return diff;
    }

    public final long getHolderCount() {
      return holderCount;
    }

    public final String getImg() {
      return img;
    }

    public final String getIssueTime() {
      return issueTime;
    }

    public final String getItemId() {
      return itemId;
    }

    public final long getMintedCount() {
      return mintedCount;
    }

    public final String getName() {
      return name;
    }

    public final long getRank() {
      return rank;
    }

    public final void setDiff(long value) {
      diff = value;
    }

    public final void setHolderCount(long value) {
      holderCount = value;
    }

    public final void setImg(String value) {
      img = value;
    }

    public final void setIssueTime(String value) {
      issueTime = value;
    }

    public final void setItemId(String value) {
      itemId = value;
    }

    public final void setMintedCount(long value) {
      mintedCount = value;
    }

    public final void setName(String value) {
      name = value;
    }

    public final void setRank(long value) {
      rank = value;
    }
  }
}
