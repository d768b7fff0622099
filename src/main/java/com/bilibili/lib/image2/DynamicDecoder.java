package com.bilibili.lib.image2;

import imageformat.ImageFormat;

import java.io.BufferedInputStream;

import imagedecoder.ImageDecoder;

/**
 * Groups the format checker, the decoder and stream-based info reading for one image format.
 */
public interface DynamicDecoder {
  ImageFormat.FormatChecker checker();
  
  ImageDecoder decoder();
  
  ImageFormat getImageFormat();
  
  BiliImageInfo getImageInfo(BufferedInputStream inputStream);
}
