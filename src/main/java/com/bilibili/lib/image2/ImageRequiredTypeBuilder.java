/*
 * Second step of the request chain. Once sizing is chosen, it picks what the request yields: a
 * decoded image, a drawable, a download only or a preload. It does this by handing the same
 * ImageMeasureBuilder to the matching request builder.
 */
package com.bilibili.lib.image2;

public final class ImageRequiredTypeBuilder {
  private final ImageMeasureBuilder measureBuilder;
  
  public ImageRequiredTypeBuilder(ImageMeasureBuilder measureBuilder) {
    this.measureBuilder = measureBuilder;
  }
  
  public final DecodedImageAcquireRequestBuilder asDecodedImage() {
    return new DecodedImageAcquireRequestBuilder(this.measureBuilder);
  }
  
  public final DrawableAcquireRequestBuilder asDrawable() {
    return new DrawableAcquireRequestBuilder(this.measureBuilder);
  }
  
  public final DownloadOnlyRequestBuilder downloadOnly() {
    return new DownloadOnlyRequestBuilder(this.measureBuilder);
  }
  
  public final PreloadRequestBuilder preload() {
    return new PreloadRequestBuilder(this.measureBuilder);
  }
}
