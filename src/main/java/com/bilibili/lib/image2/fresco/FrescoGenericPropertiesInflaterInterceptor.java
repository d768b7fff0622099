/*
 * Copies image settings from a properties builder into the Fresco properties object it wraps.
 * These are the failure, placeholder and retry resource ids, each with its scale type converted to
 * Fresco form, plus the background resource and rounding parameters. It returns the same builder
 * unchanged.
 */
package com.bilibili.lib.image2.fresco;

import com.bilibili.lib.image2.view.GenericPropertiesBuilder;
import com.bilibili.lib.image2.view.IGenericPropertiesInflaterInterceptor;

public final class FrescoGenericPropertiesInflaterInterceptor implements IGenericPropertiesInflaterInterceptor {

    private final FrescoGenericProperties properties;

    public FrescoGenericPropertiesInflaterInterceptor(FrescoGenericProperties properties) {
        this.properties = properties;
    }

    @Override
    public GenericPropertiesBuilder proceed(GenericPropertiesBuilder builder) {
        // Each resource id is recorded together with its converted scale type, so the two stay
        // paired.
        this.properties.recordFailureImageRes$pangu(builder.getFailureImageId$pangu(), FrescoGenericPropertiesKt
                .toFresco(builder.getFailureImageScaleType$pangu()));
        this.properties.recordPlaceholderImageRes$pangu(builder.getPlaceholderImageId$pangu(), FrescoGenericPropertiesKt
                .toFresco(builder.getPlaceholderImageScaleType$pangu()));
        this.properties.recordRetryImageRes$pangu(builder.getRetryImageId$pangu(), FrescoGenericPropertiesKt
                .toFresco(builder.getRetryImageScaleType$pangu()));
        // Background and rounding are recorded without any scale type.
        this.properties.recordBackgroundImageRes$pangu(builder.getBackgroundId$pangu());
        this.properties.recordRoundParams$pangu(builder.getRoundingParams$pangu());
        return builder;
    }
}
