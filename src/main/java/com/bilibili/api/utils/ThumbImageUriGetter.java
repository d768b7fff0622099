/*
 * Defines the URL-rewriting contract and the Params object that callers fill with source URL,
 * target size, crop flag, format and quality. Format strings include the leading dot because the
 * BFS getter appends them right after its parameters. A quality of 0, left by the overloads
 * without one, adds no quality part. The AVIF factories fall back to WebP when the A/B flag
 * "ff.image.avif_trans_rule" is off; the flag defaults to true.
 */
package com.bilibili.api.utils;

import androidx.annotation.NonNull;

import com.bilibili.lib.blconfig.ConfigManager;

public interface ThumbImageUriGetter {

    String get(@NonNull Params params);

    class Params {
        public static final String JPG = ".jpg";
        public static final String PNG = ".png";
        public static final String WEBP = ".webp";
        public static final String AVIF = ".avif";
        public static final String GIF = ".gif";


        public static final int QUALITY_AUTO = 75;
        public static final int QUALITY_LD = 75;
        public static final int QUALITY_HD = 85;

        public String url;
        public int width;
        public int height;
        public int quality;
        public boolean crop;
        /**
         * Null asks for no format suffix.
         */
        public String imageFormat;

        public static Params create(@NonNull String url, int width, int height, boolean crop, String imageFormat) {
            Params params = new Params();
            params.url = url;
            params.width = width;
            params.height = height;
            params.crop = crop;
            params.imageFormat = imageFormat;
            return params;
        }

        public static Params createAvifParam(String url, int width, int height, boolean crop) {
            if (ConfigManager.ab2().getWithDefault("ff.image.avif_trans_rule", true)){
                return create(url,width,height,crop,Params.AVIF);
            }else {
            return  createWebpParam(url,width,height,crop);
            }
        }

        public static Params createWebpParam(String url, int width, int height, boolean crop) {
            return create(url,width,height,crop,Params.WEBP);
        }

        public static Params createWebpParam(String url, int width, int height, boolean crop,int quality) {
            return create(url,width,height,crop,Params.WEBP,quality);
        }

        public static Params createAvifParam(String url, int width, int height, boolean crop,int quality) {
            if (ConfigManager.ab2().getWithDefault("ff.image.avif_trans_rule", true)){
                return create(url,width,height,crop,Params.AVIF,quality);
            }else {
                return  createWebpParam(url,width,height,crop,quality);
            }
        }

        public static Params create(@NonNull String url, int width, int height, boolean crop, String imageFormat, int quality) {
            // Built on the five-argument create, then quality is set; the overloads that skip this
            // leave quality at 0.
            Params params = create(url, width, height, crop, imageFormat);
            params.quality = quality;
            return params;
        }

        public static Params create(String url, int width, int height) {
            // No crop and a null format, so only the size, with no quality or format, is
            // requested.
            return create(url, width, height, false, null);
        }

        public static Params create(String url, int width, int height, int quality) {
            return create(url, width, height, false, null, quality);
        }
    }
}
