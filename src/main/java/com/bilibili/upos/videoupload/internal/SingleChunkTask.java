/*
 * Uploads one chunk, the byte range at chunkIndex times the chunk size, as a PUT to an upload url.
 * It makes up to four attempts and reports progress, success or failure to a ChunkTaskListener.
 * Progress flows from the request body's callback to the listener as deltas. A failed attempt
 * takes its reported bytes back out of the task's uploaded count. cancel(true) stops the loop and
 * the request in flight, and a canceled chunk returns with no fail callback. Tracker calls mark
 * each chunk's start and end.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;

import com.bilibili.upos.videoupload.UpOSTask;
import com.bilibili.upos.videoupload.UploadError;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.event.UploadEventSender;
import com.bilibili.upos.videoupload.internal.request.UploadHttpManager;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadReportHelperKt;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Sends one chunk of the file (PUT url?partNumber=) with a few retries. */
public class SingleChunkTask implements Runnable {
    private static final int MAX_RETRY = 3;

    private UploadTaskInfo taskInfo;
    private int chunkIndex;
    private ChunkTaskListener listener;
    private volatile boolean canceled;
    private volatile Call call;

    public interface ChunkTaskListener {
        void onChunkTaskFail(SingleChunkTask chunkTask, int errorCode);

        void onChunkTaskProgress(SingleChunkTask chunkTask, long uploadedBytes, long fileUploadedBytes, long fileLength);

        void onChunkTaskSuccess(SingleChunkTask chunkTask);
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getChunkSize() {
        // The long cast keeps the start offset from overflowing int. With chunk size 1000 and a
        // 2500-byte file, chunk 2 is 500 bytes and chunk 3 would be 0, never negative.
        long start = (long) chunkIndex * taskInfo.getChunkSize();
        return Math.max(0, Math.min(taskInfo.getChunkSize(), taskInfo.getFileLength() - start));
    }

    /** true stops the chunk (and its request); false clears that before it is run again. */
    public void cancel(boolean cancel) {
        // Read by the retry loop and by the catch, which then returns without a fail callback.
        canceled = cancel;
        Call current = call;
        if (cancel && current != null) {
            current.cancel();
        }
    }

    public void release() {
        // With the listener null, every later callback is dropped, since run reads it through a
        // null check.
        call = null;
        listener = null;
    }

    @Override
    public void run() {
        long length = getChunkSize();
        Map<String, String> params = new LinkedHashMap<>();
        // partNumber is one-based while chunk stays zero-based, so chunk 0 sends partNumber 1.
        params.put("partNumber", String.valueOf(chunkIndex + 1));
        params.put("uploadId", taskInfo.getUploadId());
        params.put("chunk", String.valueOf(chunkIndex));
        params.put("chunks", String.valueOf(taskInfo.getChunkCount()));
        params.put("size", String.valueOf(length));
        params.put("start", String.valueOf((long) chunkIndex * taskInfo.getChunkSize()));
        // end is exclusive, start plus size: 0 to 1000 for the first 1000-byte chunk.
        params.put("end", String.valueOf((long) chunkIndex * taskInfo.getChunkSize() + length));
        params.put("total", String.valueOf(taskInfo.getFileLength()));
        HashMap<String, String> report = UploadReportHelperKt.toReportChunkParams(taskInfo, chunkIndex + 1, taskInfo.getChunkSize(), length, 1, 0);
        UpOSTask.forwardTracker.onPartStart(report);
        // Stays a network error if every attempt throws; a non-2xx answer turns it into a server
        // error.
        int error = UploadError.NETWORK_ERROR;
        // Up to four attempts, ending early when canceled.
        for (int retry = 0; retry <= MAX_RETRY && !canceled; retry++) {
            // An array so the lambda can update it; it holds the bytes this attempt has reported
            // so far.
            long[] sent = {0};
            // A fresh ChunkFile for each attempt, since a used one has already read to its end.
            ChunkFile chunk = new ChunkFile(new File(taskInfo.getFilePath()), (long) chunkIndex * taskInfo.getChunkSize(), length);
            // The current url for the first two attempts, then the next url on each later one.
            Request.Builder builder = new Request.Builder()
                    .url(UploadUtils.urlWithQuery(retry >= 2 ? taskInfo.nextUploadUrl() : taskInfo.getUploadUrl(), params))
                    .put(new ChunkRequestBody(chunk, (value, total) -> {
                        ChunkTaskListener l = listener;
                        if (l != null) {
                            // Passes the gain since the last callback along with the running value
                            // and total.
                            l.onChunkTaskProgress(this, value - sent[0], value, total);
                        }
                        sent[0] = value;
                    }))
                    .header("X-Upos-Auth", taskInfo.getAuth() == null ? "" : taskInfo.getAuth());
            call = UploadHttpManager.get(taskInfo.uploadProvider).getOkHttpClient().newCall(builder.build());
            // call is stored first so cancel(true) can abort the request.
            try (Response response = call.execute()) {
                if (response.isSuccessful()) {
                    UpOSTask.forwardTracker.onPartEnd(UploadReportHelperKt.toReportChunkParams(taskInfo, chunkIndex + 1, taskInfo.getChunkSize(), length, 1, 0));
                    ChunkTaskListener l = listener;
                    if (l != null) {
                        l.onChunkTaskSuccess(this);
                    }
                    return;
                }
                error = UploadError.SERVER_ERROR;
                LogUtils.logError("Chunk " + chunkIndex + " server error " + response.code());
            } catch (Exception e) {
                // A cancel surfaces as an exception, and the chunk then ends without reporting
                // failure.
                if (canceled) {
                    return;
                }
                error = UploadError.NETWORK_ERROR;
                LogUtils.logError("Chunk " + chunkIndex + " failed: " + e);
            }
            // Reached after a non-2xx answer or an error; this attempt's reported bytes are
            // subtracted from the task's count before a retry resends them.
            taskInfo.addUploadedBytes(-sent[0]);
        }
        if (canceled) {
            return;
        }
        // Status 0 with the last error, where success reports status 1 and error 0.
        UpOSTask.forwardTracker.onPartEnd(UploadReportHelperKt.toReportChunkParams(taskInfo, chunkIndex + 1, taskInfo.getChunkSize(), length, 0, error));
        ChunkTaskListener l = listener;
        if (l != null) {
            l.onChunkTaskFail(this, error);
        }
    }

    public static class Builder {
        private final SingleChunkTask task = new SingleChunkTask();

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setUploadTaskInfo(UploadTaskInfo info) {
            task.taskInfo = info;
            return this;
        }

        public Builder setChunkIndex(int index) {
            task.chunkIndex = index;
            return this;
        }

        public Builder setUploadEventSender(UploadEventSender sender) {
            return this;
        }

        public Builder setChunkTaskListener(ChunkTaskListener listener) {
            task.listener = listener;
            return this;
        }

        /**
         * Returns the same instance on each call, so one Builder yields one task.
         */
        public SingleChunkTask builder() {
            return task;
        }
    }
}
