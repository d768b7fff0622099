/*
 * Bridges ConnectivityMonitor to one UpOSTask: each reported network type goes unchanged to
 * UpOSTask.dispatchNetworkChange with the task given at construction.
 */
package com.bilibili.upos.videoupload;

import com.bilibili.base.connectivity.ConnectivityMonitor;

/** Hands network changes to its task (UpOSTask.dispatchNetworkChange). */
final class UpOSNetworkChangeListener implements ConnectivityMonitor.OnNetworkChangedListener {
    private final UpOSTask task;

    UpOSNetworkChangeListener(UpOSTask task) {
        this.task = task;
    }

    @Override
    public void onChanged(int type) {
        UpOSTask.dispatchNetworkChange(task, type);
    }
}
