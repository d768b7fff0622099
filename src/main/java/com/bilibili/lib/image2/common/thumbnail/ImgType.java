/*
 * Holds image format suffix constants such as ".webp" in a class that cannot be instantiated
 * beyond its single shared instance; the source-retained ImgTypeValue annotation is discarded
 * after compilation and adds no runtime checks.
 */
package com.bilibili.lib.image2.common.thumbnail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片格式
 */
public final class ImgType {
    /**
     * Sentinel that differs from every suffix below; unlike them it does not start with a dot.
     */
    public static final String NO_ASSIGN = "xxx";

    public static final ImgType INSTANCE = new ImgType();

    private ImgType() {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImgTypeValue {

    }

    public static final String AVIF = ".avif";
    public static final String WEBP = ".webp";
    public static final String PNG = ".png";
    public static final String GIF = ".gif";
    public static final String JPG = ".jpg";

}
