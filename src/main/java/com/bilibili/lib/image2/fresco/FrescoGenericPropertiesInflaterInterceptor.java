package com.bilibili.lib.image2.fresco;

import com.bilibili.lib.image2.view.GenericPropertiesBuilder;
import com.bilibili.lib.image2.view.IGenericPropertiesInflaterInterceptor;

/**
 * Copies inflated resource ids and scale types into the Fresco properties, then passes the builder
 * on.
 */
public final class FrescoGenericPropertiesInflaterInterceptor implements IGenericPropertiesInflaterInterceptor {

    private final FrescoGenericProperties properties;

    public FrescoGenericPropertiesInflaterInterceptor(FrescoGenericProperties properties) {
        this.properties = properties;
    }

    @Override
    public GenericPropertiesBuilder proceed(GenericPropertiesBuilder builder) {
        // Each scale type is converted to its Fresco form together with its image id; the
        // background image has no scale type.
        this.properties.recordFailureImageRes$imageloader_release(builder.getFailureImageId$imageloader_release(), FrescoGenericPropertiesKt
                .toFresco(builder.getFailureImageScaleType$imageloader_release()));
        this.properties.recordPlaceholderImageRes$imageloader_release(builder.getPlaceholderImageId$imageloader_release(), FrescoGenericPropertiesKt
                .toFresco(builder.getPlaceholderImageScaleType$imageloader_release()));
        this.properties.recordRetryImageRes$imageloader_release(builder.getRetryImageId$imageloader_release(), FrescoGenericPropertiesKt
                .toFresco(builder.getRetryImageScaleType$imageloader_release()));
        this.properties.recordBackgroundImageRes$imageloader_release(builder.getBackgroundId$imageloader_release());
        this.properties.recordRoundParams$imageloader_release(builder.getRoundingParams$imageloader_release());
        // The same builder is returned unchanged, so later stages see the original values.
        return builder;
    }
}
