package com.bilibili.api.thumbnail;

public final class R {

  private R() {
  }

}
