/*
 * Holds thumbnail quality constants: a -1 sentinel and two positive levels, with a source-retained
 * annotation that leaves no trace at runtime.
 */
package com.bilibili.lib.image2.common.thumbnail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Quality {

    public static final Quality INSTANCE = new Quality();

    private Quality() {

    }

    /**
     * 图片质量
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QualityValue {

    }

    /**
     * Negative on purpose: the URL transformations append a quality only when getQuality() > 0, so
     * this value adds no quality part.
     */
    public static final int QUALITY_NONE = -1;
    public static final int QUALITY_HD = 85;
    public static final int QUALITY_LD = 75;
}
