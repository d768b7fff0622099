/*
 * Carries upload events from any thread to the main looper as Messages, with the event code in
 * what and the task info in obj. The inner handler reads eventHandler only when a message is
 * handled, so a handler set after sendEvent but before delivery still receives the event. A
 * message is dropped when no handler is set or its code falls outside 1 to 16.
 */
package com.bilibili.upos.videoupload.internal.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bilibili.upos.videoupload.UploadTaskInfo;

public class UploadEventSender {

    private UploadEventHandler eventHandler;
    private Handler handler = new InternalHandler(Looper.getMainLooper());

    private class InternalHandler extends Handler {

        InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (eventHandler == null) {
                return;
            }
            UploadTaskInfo taskInfo = (UploadTaskInfo) msg.obj;
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    eventHandler.handleEvent(msg.what, taskInfo);
                    break;
                default:
                    break;
            }
        }
    }

    public UploadEventSender() {
        this(null);
    }

    public UploadEventSender(UploadEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void sendEvent(int eventCode, UploadTaskInfo taskInfo) {
        // obtainMessage takes a pooled Message already bound to this handler.
        Message msg = handler.obtainMessage();
        msg.what = eventCode;
        msg.obj = taskInfo;
        handler.sendMessage(msg);
    }

    public void setEventHandler(UploadEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
