/*
 * Fans each UploadCallback call out, in list order, to the callbacks of a list it keeps by
 * reference, so additions and removals on that list show up in the next call.
 */
package com.bilibili.upos.videoupload.callback;

import com.bilibili.upos.videoupload.UploadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/** Passes each call on to every callback of the list (a copy, as callbacks remove themselves). */
public class ForwardUploadCallback implements UploadCallback {
    private final List<UploadCallback> callbacks;

    public ForwardUploadCallback(List<UploadCallback> callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Copies under the list's own lock; code changing the list must lock on it too for the copy to
     * be consistent, and working on the copy lets a callback remove itself mid-dispatch.
     */
    private List<UploadCallback> each() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    /**
     * An exception thrown by one callback stops the callbacks after it.
     */
    @Override public void onStart(UploadTaskInfo info) { for (UploadCallback c : each()) c.onStart(info); }
    @Override public void onPause(UploadTaskInfo info) { for (UploadCallback c : each()) c.onPause(info); }
    @Override public void onResume(UploadTaskInfo info) { for (UploadCallback c : each()) c.onResume(info); }
    @Override public void onCancel(UploadTaskInfo info) { for (UploadCallback c : each()) c.onCancel(info); }
    @Override public void onProgress(UploadTaskInfo info, float progress) { for (UploadCallback c : each()) c.onProgress(info, progress); }
    @Override public void onSpeed(UploadTaskInfo info, long speed, long remain) { for (UploadCallback c : each()) c.onSpeed(info, speed, remain); }
    @Override public void onSuccess(UploadTaskInfo info, String result) { for (UploadCallback c : each()) c.onSuccess(info, result); }
    @Override public void onFail(UploadTaskInfo info, int code) { for (UploadCallback c : each()) c.onFail(info, code); }
}
