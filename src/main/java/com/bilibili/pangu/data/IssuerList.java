/*
 * A fastjson model for the issuer list answer. JSONField names map the JSON keys to fields, and
 * Keep holds the classes and members through shrinking. An item's id and name start empty and keep
 * that value when their key is absent; the list stays null when issuer_list is missing.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Answer of /wallet/v1/issuer/list: the issuers that newest and favourite series are filtered by.
 */
@Keep
public final class IssuerList {

  @JSONField(name = "issuer_list")
  private List<Item> issuerList;

  public final List<Item> getIssuerList() {
    return issuerList;
  }

  public final void setIssuerList(List<Item> list) {
    issuerList = list;
  }

  @Keep
  public static final class Item {

    /**
     * Sent back as issuer_id.
     */
    @JSONField(name = "id")
    private String id = "";

    @JSONField(name = "name")
    private String name = "";

    public final String getId() {
      return id;
    }

    public final void setId(String id) {
      this.id = id;
    }

    public final String getName() {
      return name;
    }

    public final void setName(String name) {
      this.name = name;
    }
  }
}
