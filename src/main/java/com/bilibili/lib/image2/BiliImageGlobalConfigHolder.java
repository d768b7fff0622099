/*
 * Holds two process-wide AVIF switches, both on by default, behind a singleton. The values live in
 * static fields, so every caller going through INSTANCE reads the last value set.
 */
package com.bilibili.lib.image2;

public final class BiliImageGlobalConfigHolder {
  public static final BiliImageGlobalConfigHolder INSTANCE;
  
  private static boolean allowAvifDecode = true;
  
  private static boolean enableAvif = true;
  
  static {
    INSTANCE = new BiliImageGlobalConfigHolder();
  }
  
  private BiliImageGlobalConfigHolder() {}
  
  public final void setAllowAvifDecode(boolean value) {
    allowAvifDecode = value;
  }
  
  public final void setEnableAvif(boolean value) {
    enableAvif = value;
  }
  
  public final boolean getAllowAvifDecode() {
    return allowAvifDecode;
  }
  
  public final boolean getEnableAvif() {
    return enableAvif;
  }
}
