/*
 * Holds a version-check result: an app link that defaults to an empty string and the newest
 * version number, both mapped by fastjson.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class VersionCheckInfo {
    @JSONField(name = "app_link")
    private String appLink = "";

    /**
     * This is a primitive int, so it reads 0 when no value was set.
     */
    @JSONField(name = "newest_version")
    private int newestVersion;


    public final String getAppLink() {
        return appLink;
    }

    public final void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public final int getNewestVersion() {
        return newestVersion;
    }

    public final void setNewestVersion(int newestVersion) {
        this.newestVersion = newestVersion;
    }


}
