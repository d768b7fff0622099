/*
 * Supplies one shared MemoryTrimmable object through a static field; the private constructor
 * blocks any other instance.
 */
package com.bilibili.lib.image2.fresco;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

public final class ImageSingleton implements MemoryTrimmable {
    public static final ImageSingleton instance = new ImageSingleton();

    private ImageSingleton() {
    }

    @Override
    public void trim(MemoryTrimType trimType) {
    }
}
