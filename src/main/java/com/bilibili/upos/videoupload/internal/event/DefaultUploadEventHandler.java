/*
 * Turns upload event codes into UploadCallback calls and, while an upload is active, drives a
 * repeating timer that reports progress, average speed and remaining seconds. Code 1 stores the
 * task info, records the starting byte count and clock, and starts the timer. Pause, cancel,
 * failure and success codes cancel the timer. Codes 7 to 9 push a single progress value, and codes
 * not listed are only logged.
 */
package com.bilibili.upos.videoupload.internal.event;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.callback.DefaultUploadCallback;
import com.bilibili.upos.videoupload.callback.UploadCallback;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadUtils;

public class DefaultUploadEventHandler implements UploadEventHandler {

    private UploadTaskInfo taskInfo;

    // 上传期间按进度间隔定时更新文件进度
    private CountDownTimer progressTimer;

    private long lastUploadedBytes;

    private long startTime;

    /**
     * Fallback used whenever no callback, or a null one, is set, so uploadCallback is never null.
     */
    private final UploadCallback defaultCallback = new DefaultUploadCallback() {
        @Override
        public void onStart(UploadTaskInfo taskInfo) {
            super.onStart(taskInfo);
        }
    };


    private UploadCallback uploadCallback = defaultCallback;

    @Override
    public void handleEvent(int eventCode, UploadTaskInfo taskInfo) {
        LogUtils.logInfo(UploadEvent.Message.toString(eventCode));
        switch (eventCode) {
            case 1:
                uploadCallback.onStart(taskInfo);
                lastUploadedBytes = taskInfo.getUploadedBytes();
                startTime = SystemClock.elapsedRealtime();
                this.taskInfo = taskInfo;
                // Any timer from an earlier start event is cancelled before the field is replaced,
                // so only one timer ticks at a time.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }

                // A Long.MAX_VALUE duration keeps the timer ticking until a later event cancels
                // it.
                progressTimer = new CountDownTimer(Long.MAX_VALUE, this.taskInfo.getProgressInterval()) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        float progress = taskInfo.getProgress();

                        uploadCallback.onProgress(taskInfo, progress);
                        LogUtils.logDebug(UploadEvent.Message.toString(5) + " progress: " + progress);
                        // 用来指导UI进行上传速度和剩余所需时间的显示
                        long uploadedBytes = DefaultUploadEventHandler.this.taskInfo.getUploadedBytes() - lastUploadedBytes;
                        long currentTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
                        long speed;
                        long remainSeconds;
                        // Elapsed time is truncated to whole seconds, so every tick in the first
                        // second reports speed 0.
                        if (currentTime == 0) {
                            // 避免除以0
                            speed = 0;
                        } else {
                            speed = uploadedBytes / currentTime;
                        }
                        if (speed == 0) {
                            // Long.MAX_VALUE is reported as the remaining time whenever speed is
                            // 0, i.e. in the first second or when no bytes were added since the
                            // start event.
                            remainSeconds = Long.MAX_VALUE;
                        } else {
                            remainSeconds = (DefaultUploadEventHandler.this.taskInfo.getFileLength() - DefaultUploadEventHandler.this.taskInfo.getUploadedBytes()) / speed;
                        }
                        LogUtils.logDebug(UploadEvent.Message.toString(6) + " speed: " + speed + ", remainTime: " + remainSeconds);
                        uploadCallback.onSpeed(DefaultUploadEventHandler.this.taskInfo, speed, remainSeconds);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                break;

            case 3:
                 uploadCallback.onResume(taskInfo);
                break;

            case 2:
                uploadCallback.onPause(taskInfo);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                break;

            case 4:
                uploadCallback.onCancel(taskInfo);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                break;
            case 7:
            case 8:
            case 9:
                float progress = taskInfo.getProgress();
                uploadCallback.onProgress(taskInfo, progress);
                break;

            case 12:
            case 13:
            case 14:
            case 15:
                uploadCallback.onFail(taskInfo, taskInfo.getUploadError());
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                break;

            case 11:
                // The success callback receives a file name taken from the task key by
                // UploadUtils.getFileNameFromUrl.
                uploadCallback.onSuccess(taskInfo, UploadUtils.getFileNameFromUrl(taskInfo.getKey()));
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                break;

            default:
                break;
        }
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        // Passing null restores the default callback instead of storing null.
        this.uploadCallback = uploadCallback == null ? defaultCallback : uploadCallback;
    }
}
