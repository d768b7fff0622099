/*
 * Told which of four states an UpOSTask's network moved to: none, wifi, free mobile or other
 * mobile.
 */
package com.bilibili.upos.videoupload.callback;

import com.bilibili.upos.videoupload.UpOSTask;

public interface UploadNetworkListener {
    void onChangeToNoNet(UpOSTask task);

    void onChangeToWifiNet(UpOSTask task);

    void onChangeToFreeMobile(UpOSTask task);

    void onChangeToNonFreeMobile(UpOSTask task);
}
