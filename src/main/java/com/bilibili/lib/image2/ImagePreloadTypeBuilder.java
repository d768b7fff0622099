/*
 * Shortcut entry point for preload requests. It wraps one ImageMeasureBuilder, built with the
 * given lifecycle or the global one, and each method applies one sizing choice and then goes
 * straight to preload. Because all calls share that builder, settings from earlier calls remain in
 * effect.
 */
package com.bilibili.lib.image2;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

public final class ImagePreloadTypeBuilder {
  private final ImageMeasureBuilder measureBuilder;
  
  public ImagePreloadTypeBuilder(Context context, Lifecycle lifecycle) {
    // Falls back to the global lifecycle when none is given.
    this.measureBuilder = new ImageMeasureBuilder(context, 
        lifecycle == null ? (Lifecycle)Builder.Companion.getSGlobalLifecycle$pangu().getValue() : lifecycle);
  }
  
  public final PreloadRequestBuilder useOrigin() {
    return this.measureBuilder.useOrigin().preload();
  }
  
  public final PreloadRequestBuilder useRaw() {
    return this.measureBuilder.useRaw().preload();
  }
  
  public final PreloadRequestBuilder with(View view) {
    return this.measureBuilder.with(view).preload();
  }
  
  public final PreloadRequestBuilder with(int width, int height) {
    return this.measureBuilder.with(width, height).preload();
  }
}
