package com.common.bili.laser.internal;

public final class LaserUrls {

    public static String getReportUrl(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        // The thiz argument is ignored. This gives ".../x/resource/laser/cmd/report".
        return getLaserUrl(thiz)+"/cmd/report";
    }

    public static String getLaserUrl(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        return host() + "/x/resource/laser";
    }

    public static String getLaser2Url(LaserConfig.LaserConfigProvider.HostProvider thiz) {
        return host() + "/x/resource/laser2";
    }

    /** The placeholder host, or the server that pangu.server.url (a system property) names. */
    private static String host() {
        return System.getProperty("pangu.server.url", "https://app.service.example");
    }

}
