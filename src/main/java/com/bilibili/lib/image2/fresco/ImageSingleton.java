package com.bilibili.lib.image2.fresco;

import l2.b_2;

/**
 * Single shared instance; the private constructor keeps any other from being made.
 */
public final class ImageSingleton implements b_2 {
    public static final ImageSingleton instance = new ImageSingleton();

    private ImageSingleton() {
    }
}
