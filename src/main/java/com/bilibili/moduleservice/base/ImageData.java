/*
 * Mutable image record holding a URL, shown and original dimensions, and a size as a long; Keep
 * stops code shrinking from removing or renaming it.
 */
package com.bilibili.moduleservice.base;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class ImageData {
    public String url;
    public int width;
    public int height;
    public int originWidth;
    public int originheight;
    public long size;
}
