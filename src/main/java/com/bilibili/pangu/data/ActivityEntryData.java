/*
 * Fastjson model for an activity entry: a visibility flag, an icon, a target URL and a linked
 * activity page.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class ActivityEntryData {

  /**
   * Defaults to true when the payload omits the key, while icon and toUrl default to empty strings
   * and actPage to null.
   */
  @JSONField(name = "invisible")
  private boolean invisible = true;

  @JSONField(name = "icon")
  private String icon = "";

  @JSONField(name = "to_url")
  private String toUrl = "";

  @JSONField(name = "act_page")
  private ActivityPage actPage;

  public final ActivityPage getActPage() {
    return actPage;
  }

  public final String getIcon() {
    return icon;
  }

  public final boolean getInvisible() {
    return invisible;
  }

  public final String getToUrl() {
    return toUrl;
  }

  public final void setActPage(ActivityPage activityPage) {
    actPage = activityPage;
  }

  public final void setIcon(String value) {
    icon = value;
  }

  public final void setInvisible(boolean value) {
    invisible = value;
  }

  public final void setToUrl(String value) {
    toUrl = value;
  }
}
