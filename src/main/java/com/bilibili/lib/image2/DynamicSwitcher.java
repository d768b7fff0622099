/*
 * Exposes image-loading settings as default methods, and each one only delegates to
 * DynamicSwitcherKt, so an implementation can override any single setting and keep the rest.
 * DynamicDefaultConfig holds the fixed width ladders that requested sizes are snapped to.
 */
package com.bilibili.lib.image2;

import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface DynamicSwitcher {
  /**
   * Snaps the width to the finer default ladder and scales the height to keep the aspect ratio.
   * Width must be at least 1 because the delegate divides by it.
   */
  default Point getConfigDefaultLevelSize(@IntRange(from = 1L) int width, @IntRange(from = 1L) int height) {
    return DynamicSwitcherKt.defaultLevelSize(this, width, height);
  }
  
  /**
   * Works like the default size but over the coarser style ladder.
   */
  default Point getConfigStyleLevelSize(@NonNull String style, @IntRange(from = 1L) int width, @IntRange(from = 1L) int height) {
    return DynamicSwitcherKt.styleLevelSize(this, style, width, height);
  }
  
  default int getConfigStep() {
    return DynamicSwitcherKt.configStep(this);
  }
  
  default int getImageConnectTimeout() {
    return DynamicSwitcherKt.imageConnectTimeout(this);
  }
  
  default int getImageReadTimeout() {
    return DynamicSwitcherKt.imageReadTimeout(this);
  }
  
  default boolean isBfsUrl(Uri uri) {
    return DynamicSwitcherKt.isBfsUrl(this, uri);
  }
  
  default boolean isEnableFirstFrameForGif() {
    return DynamicSwitcherKt.enableFirstFrameForGif(this);
  }
  
  default boolean isEnableGcByClearingMemoryCaches() {
    return DynamicSwitcherKt.enableGcByClearingMemoryCaches(this);
  }
  
  default Boolean isEnableGif2Webp() {
    return DynamicSwitcherKt.enableGif2Webp(this);
  }
  
  default boolean isEnableGif2WebpQuality() {
    return DynamicSwitcherKt.enableGif2WebpQuality(this);
  }
  
  default boolean isEnableQualityParam() {
    return DynamicSwitcherKt.enableQualityParam(this);
  }
  
  default boolean isRequiredHD() {
    return DynamicSwitcherKt.requiredHD(this);
  }
  
  default boolean isSwithGlobalGrayMode() {
    return DynamicSwitcherKt.swithGlobalGrayMode(this);
  }
  
  public static final class DynamicDefaultConfig {
    /**
     * Coarser ladder of nine widths in descending order, used for style-based sizing.
     */
    public static final List<Integer> styleDefaultImageWidthLevels = Arrays.asList(new Integer[] { Integer.valueOf(2160), Integer.valueOf(1440), Integer.valueOf(1080), Integer.valueOf(720), Integer.valueOf(540), Integer.valueOf(360), Integer.valueOf(180), Integer.valueOf(90), Integer.valueOf(48) });
    
    /**
     * Finer ladder of seventeen widths in descending order, with in-between steps such as 1800,
     * 1260 and 630. Package-private and used by the default sizing.
     */
    static final List<Integer> defaultImageWidthLevels = Arrays.asList(new Integer[] { 
          Integer.valueOf(2160), Integer.valueOf(1800), Integer.valueOf(1440), Integer.valueOf(1260), Integer.valueOf(1080), Integer.valueOf(900), Integer.valueOf(720), Integer.valueOf(630), Integer.valueOf(540), Integer.valueOf(450), 
          Integer.valueOf(360), Integer.valueOf(270), Integer.valueOf(180), Integer.valueOf(135), Integer.valueOf(90), Integer.valueOf(69), Integer.valueOf(48) });
    
    /**
     * Collections.min keeps the earlier element on a tie, and the ladders are descending, so a tie
     * resolves to the larger width. For example, 810 on the default ladder is 90 away from both
     * 900 and 720, so 900 is returned. An empty list makes Collections.min throw
     * NoSuchElementException.
     */
    public static int selectSuitableWidthLevel(@NonNull List<Integer> widthLevels, int originWidth) {
      // Picks the level closest to the given width.
      return Collections.min(widthLevels, (first, second) -> 
            Math.abs(originWidth - first.intValue()) - Math.abs(originWidth - second.intValue())).intValue();
    }
  }
}
