/*
 * Forwards each of the four network changes, with its UpOSTask, to every listener of a list it
 * keeps by reference, in list order.
 */
package com.bilibili.upos.videoupload.callback;

import com.bilibili.upos.videoupload.UpOSTask;

import java.util.List;

/**
 * The list is walked directly, with no copy or lock, so it must not change while a call is being
 * forwarded.
 */
public class ForwardUploadNetworkListener implements UploadNetworkListener {
    private final List<UploadNetworkListener> listeners;

    public ForwardUploadNetworkListener(List<UploadNetworkListener> listeners) {
        this.listeners = listeners;
    }

    @Override public void onChangeToNoNet(UpOSTask task) { for (UploadNetworkListener l : listeners) l.onChangeToNoNet(task); }
    @Override public void onChangeToWifiNet(UpOSTask task) { for (UploadNetworkListener l : listeners) l.onChangeToWifiNet(task); }
    @Override public void onChangeToFreeMobile(UpOSTask task) { for (UploadNetworkListener l : listeners) l.onChangeToFreeMobile(task); }
    @Override public void onChangeToNonFreeMobile(UpOSTask task) { for (UploadNetworkListener l : listeners) l.onChangeToNonFreeMobile(task); }
}
