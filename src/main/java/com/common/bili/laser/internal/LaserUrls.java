/*
 * Builds the service endpoints; each method ignores thiz and passes a fixed base through
 * ServerUrl.map.
 */
package com.common.bili.laser.internal;

import com.bilibili.okretro.utils.ServerUrl;

public final class LaserUrls {

    public static String getReportUrl(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        // The suffix is appended after mapping, so it follows whatever base getLaserUrl returns.
        return getLaserUrl(thiz)+"/cmd/report";
    }

    public static String getLaserUrl(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        return ServerUrl.map("https://app.service.example/x/resource/laser");
    }

    public static String getLaser2Url(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        return ServerUrl.map("https://app.service.example/x/resource/laser2");
    }

}
