/*
 * Collects the sizing inputs of an image request: a target view, an explicit width and height, or
 * the origin and raw flags, together with the context and lifecycle. Each fluent call changes this
 * one object and returns a new ImageRequiredTypeBuilder around it, so the request builders made
 * later all read this same state. The origin and raw flags exclude each other, while the view and
 * the explicit size are stored independently and can both be set.
 */
package com.bilibili.lib.image2;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.lifecycle.Lifecycle;

public final class ImageMeasureBuilder {
  private final Context context;
  
  private View imageView;
  
  private final Lifecycle lifecycle;
  
  /**
   * Stays null until with(width, height) runs, and that method always sets both overrides
   * together.
   */
  private Integer overrideHeight = null;
  
  private Integer overrideWidth = null;
  
  private boolean useOrigin;
  
  private boolean useRaw;
  
  public ImageMeasureBuilder(Context context, Lifecycle lifecycle) {
    this.context = context;
    this.lifecycle = lifecycle;
  }
  
  public final Context getContext() {
    return this.context;
  }
  
  public final View getImageView() {
    return this.imageView;
  }
  
  public final Lifecycle getLifecycle() {
    return this.lifecycle;
  }
  
  public final Integer getOverrideHeight() {
    return this.overrideHeight;
  }
  
  public final Integer getOverrideWidth() {
    return this.overrideWidth;
  }
  
  public final boolean getUseOrigin() {
    return this.useOrigin;
  }
  
  public final boolean getUseRaw() {
    return this.useRaw;
  }
  
  public final void setImageView(View imageView) {
    this.imageView = imageView;
  }
  
  public final void setOverrideHeight(Integer overrideHeight) {
    this.overrideHeight = overrideHeight;
  }
  
  public final void setOverrideWidth(Integer overrideWidth) {
    this.overrideWidth = overrideWidth;
  }
  
  public final void setUseOrigin(boolean useOrigin) {
    this.useOrigin = useOrigin;
  }
  
  public final void setUseRaw(boolean useRaw) {
    this.useRaw = useRaw;
  }
  
  /**
   * Setting origin clears raw, and useRaw does the reverse, so whichever of the two runs last
   * decides.
   */
  public final ImageRequiredTypeBuilder useOrigin() {
    this.useOrigin = true;
    this.useRaw = false;
    return new ImageRequiredTypeBuilder(this);
  }
  
  public final ImageRequiredTypeBuilder useRaw() {
    this.useRaw = true;
    this.useOrigin = false;
    return new ImageRequiredTypeBuilder(this);
  }
  
  /**
   * Stores only the view and leaves the size overrides and the origin and raw flags untouched.
   */
  public final ImageRequiredTypeBuilder with(View imageView) {
    this.imageView = imageView;
    return new ImageRequiredTypeBuilder(this);
  }
  
  /**
   * Stores the size boxed, and zero is allowed by the annotations.
   */
  public final ImageRequiredTypeBuilder with(@IntRange(from = 0L) int width, @IntRange(from = 0L) int height) {
    this.overrideWidth = Integer.valueOf(width);
    this.overrideHeight = Integer.valueOf(height);
    return new ImageRequiredTypeBuilder(this);
  }
}
