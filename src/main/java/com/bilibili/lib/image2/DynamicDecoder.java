/*
 * Describes a pluggable decoder: a Fresco format checker, its decoder and format, plus reading
 * image info from a buffered stream.
 */
package com.bilibili.lib.image2;

import com.facebook.imageformat.ImageFormat;

import java.io.BufferedInputStream;

import com.facebook.imagepipeline.decoder.ImageDecoder;

public interface DynamicDecoder {
  ImageFormat.FormatChecker checker();
  
  ImageDecoder decoder();
  
  ImageFormat getImageFormat();
  
  BiliImageInfo getImageInfo(BufferedInputStream inputStream);
}
