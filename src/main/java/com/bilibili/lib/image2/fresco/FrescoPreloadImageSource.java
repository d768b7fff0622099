/*
 * Data source for preload requests: it passes the URI string to the base class and is typed to
 * Unit, so it signals completion without carrying a result value.
 */
package com.bilibili.lib.image2.fresco;

import com.bilibili.lib.image2.common.AbstractImageDataSource;

import kotlin.Unit;

public final class FrescoPreloadImageSource extends AbstractImageDataSource<Unit> {

    public FrescoPreloadImageSource(String uri) {
        super(uri);
    }

    @Override
    public String getTag() {
        return "FrescoPreloadImageSource";
    }
}
