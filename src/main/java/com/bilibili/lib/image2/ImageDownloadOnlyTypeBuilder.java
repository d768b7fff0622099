/*
 * Shortcut entry point for download-only requests. It wraps one ImageMeasureBuilder, and each
 * method applies one sizing choice and then goes straight to downloadOnly, skipping the choice
 * between a drawable and a decoded image.
 */
package com.bilibili.lib.image2;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

public final class ImageDownloadOnlyTypeBuilder {
  /**
   * Every call on one instance shares this builder, so settings from an earlier call carry over
   * into later ones.
   */
  private final ImageMeasureBuilder measureBuilder;
  
  public ImageDownloadOnlyTypeBuilder(Context context, Lifecycle lifecycle) {
    // Falls back to the global lifecycle when none is given.
    this.measureBuilder = new ImageMeasureBuilder(context, 
        lifecycle == null ? (Lifecycle)Builder.Companion.getSGlobalLifecycle$pangu().getValue() : lifecycle);
  }
  
  public final DownloadOnlyRequestBuilder useOrigin() {
    return this.measureBuilder.useOrigin().downloadOnly();
  }
  
  public final DownloadOnlyRequestBuilder useRaw() {
    return this.measureBuilder.useRaw().downloadOnly();
  }
  
  public final DownloadOnlyRequestBuilder with(View view) {
    return this.measureBuilder.with(view).downloadOnly();
  }
  
  public final DownloadOnlyRequestBuilder with(int width, int height) {
    return this.measureBuilder.with(width, height).downloadOnly();
  }
}
