/*
 * Data source for download-only requests: it passes the URI string to the base class, is typed to
 * deliver a DownloadOnlyResponse, and names itself through its tag.
 */
package com.bilibili.lib.image2.fresco;

import com.bilibili.lib.image2.bean.DownloadOnlyResponse;
import com.bilibili.lib.image2.common.AbstractImageDataSource;

public final class FrescoDownloadOnlyImageSource extends AbstractImageDataSource<DownloadOnlyResponse> {

    public FrescoDownloadOnlyImageSource(String uri) {
        super(uri);
    }

    @Override
    public String getTag() {
        return "FrescoDownloadOnlyImageSource";
    }
}
