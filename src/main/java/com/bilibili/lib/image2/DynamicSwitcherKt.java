/*
 * Supplies the fixed defaults behind DynamicSwitcher. Sizes snap to a width ladder and the height
 * is scaled in proportion. BFS detection uses a legacy URL rule. Every other flag or number is a
 * constant, and every method ignores the switcher it is given.
 */
package com.bilibili.lib.image2;

import android.graphics.Point;
import android.net.Uri;

import com.bilibili.lib.image2.common.UrlUtil;

public final class DynamicSwitcherKt {
  public static Point defaultLevelSize(DynamicSwitcher switcher, int width, int height) {
    int level = DynamicSwitcher.DynamicDefaultConfig.selectSuitableWidthLevel(DynamicSwitcher.DynamicDefaultConfig.defaultImageWidthLevels, width);
    // The height follows the width ratio, computed in float and then truncated. For example,
    // 1000x563 snaps to 1080, and 1080/1000*563 = 608.04, which gives 608.
    return new Point(level, (int)((float)level / width * height));
  }
  
  public static Point styleLevelSize(DynamicSwitcher switcher, String style, int width, int height) {
    int level = DynamicSwitcher.DynamicDefaultConfig.selectSuitableWidthLevel(DynamicSwitcher.DynamicDefaultConfig.styleDefaultImageWidthLevels, width);
    return new Point(level, (int)((float)level / width * height));
  }
  
  public static boolean isBfsUrl(DynamicSwitcher switcher, Uri uri) {
    // Relies only on UrlUtil's legacy rule, whatever the switcher is.
    return UrlUtil.isBfsImageUrlByLegacyRule(uri);
  }
  
  public static Boolean enableGif2Webp(DynamicSwitcher switcher) {
    return true;
  }
  
  public static int configStep(DynamicSwitcher switcher) {
    return 0;
  }
  
  public static int imageConnectTimeout(DynamicSwitcher switcher) {
    return 10;
  }
  
  public static int imageReadTimeout(DynamicSwitcher switcher) {
    return 15;
  }
  
  public static boolean enableFirstFrameForGif(DynamicSwitcher switcher) {
    return true;
  }
  
  public static boolean enableGcByClearingMemoryCaches(DynamicSwitcher switcher) {
    return false;
  }
  
  public static boolean enableGif2WebpQuality(DynamicSwitcher switcher) {
    return true;
  }
  
  public static boolean enableQualityParam(DynamicSwitcher switcher) {
    return true;
  }
  
  public static boolean requiredHD(DynamicSwitcher switcher) {
    return true;
  }
  
  public static boolean swithGlobalGrayMode(DynamicSwitcher switcher) {
    return false;
  }
}
