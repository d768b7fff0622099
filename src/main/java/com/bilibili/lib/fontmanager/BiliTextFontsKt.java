/*
 * Keeps one BiliTextFonts instance, built when this class initializes, so every caller shares the
 * same presets.
 */
package com.bilibili.lib.fontmanager;

public final class BiliTextFontsKt {

    /**
     * Constructing it runs dpToPx for every preset, so this class must not load before the
     * application is available.
     */
    private static final BiliTextFonts biliTextFonts = new BiliTextFonts();

    public static final BiliTextFonts getBiliTextFonts() {
        return biliTextFonts;
    }
}
