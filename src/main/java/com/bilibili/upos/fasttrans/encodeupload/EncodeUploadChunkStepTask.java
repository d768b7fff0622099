/*
 * Changes the upload order of chunks when the task has a meta URL. createChunkList first builds
 * the inherited list. If metaUrl is non-empty, it locates the moov box in the upload file and
 * replaces the list so the chunks covering that box are sent first. createChunkList reads the
 * taskInfo field kept by the constructor, while adjustChunkOrder reads the inherited mTaskInfo for
 * the file path and biz id.
 */
package com.bilibili.upos.fasttrans.encodeupload;

import android.content.Context;

import com.bilibili.upos.fasttrans.utils.VideoProbeHelper;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.internal.UploadChunkStepTask;
import com.bilibili.upos.videoupload.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;


public final class EncodeUploadChunkStepTask extends UploadChunkStepTask {
    private Context context;
    private UploadTaskInfo taskInfo;

    public EncodeUploadChunkStepTask(Context context, UploadTaskInfo uploadTaskInfo) {
        super(context, uploadTaskInfo);
        this.context = context;
        this.taskInfo = uploadTaskInfo;
    }

    public final Context getContext() {
        return this.context;
    }

    public final UploadTaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setTaskInfo(UploadTaskInfo uploadTaskInfo) {
        this.taskInfo = uploadTaskInfo;
    }

    @Override
    protected synchronized void createChunkList() {
        super.createChunkList();
        StringBuilder sb = new StringBuilder();
        sb.append("encode EncodeUploadChunkStepTask meta url");
        UploadTaskInfo taskInfo = this.taskInfo;
        sb.append(taskInfo != null ? taskInfo.getMetaUrl() : null);
        sb.append('}');
        LogUtils.logInfo(sb.toString());
        UploadTaskInfo uploadTaskInfo = this.taskInfo;

        String metaUrl = uploadTaskInfo != null ? uploadTaskInfo.getMetaUrl() : null;
        if (metaUrl != null && metaUrl.length() != 0) {
            UploadTaskInfo uploadTaskInfo2 = this.taskInfo;
            if (uploadTaskInfo2 != null) {
                adjustChunkOrder(uploadTaskInfo2);
            }
        }
    }

    // uploads the chunks holding the moov box first, then the rest in order
    private void adjustChunkOrder(UploadTaskInfo taskInfo){
        VideoProbeHelper.BvcXcodeMoov moovBox = VideoProbeHelper.Companion.getMoovBox(this.mTaskInfo != null ? this.mTaskInfo.getFilePath() : null, this.mTaskInfo.getBizId());
        if (moovBox != null) {
            LogUtils.logInfo("encode Upload adjustChunkOrder file length=" + taskInfo.getFileLength() + " moov size=" + moovBox.getSize() + " offset=" + moovBox.getOffset());
            // Reorders only for a positive moov size with an offset inside the file; otherwise the
            // inherited list stays.
            if (moovBox.getSize() > 0 && moovBox.getOffset() >= 0 && moovBox.getOffset() <= taskInfo.getFileLength()) {
                // A chunk size of 0 is treated as 1, so the divisions below never divide by zero.
                double chunkSize = (double) (taskInfo.getChunkSize() == 0 ? 1 : taskInfo.getChunkSize());
                // Example: a 10,000,000-byte file with chunk size 4,000,000 gives chunkCount 3. A
                // moov at offset 5,000,000 with size 1,000,000 gives startChunk 1 and endChunk
                // floor(6,000,000 / 4,000,000) = 1.
                int chunkCount = (int) Math.ceil(((double) taskInfo.getFileLength()) / chunkSize);
                int startChunk = (int) Math.floor(((double) moovBox.getOffset()) / chunkSize);
                // Clamping to chunkCount - 1 keeps an offset equal to the file length, or a box
                // ending exactly at the file end, from naming a chunk past the last one.
                int moovFirst = Math.min(startChunk, (chunkCount - 1));
                int endChunk = (int) Math.floor(((double) (moovBox.getOffset() + moovBox.getSize())) / chunkSize);
                int moovLast = Math.min(endChunk, (chunkCount - 1));

                // Order: chunks moovFirst through moovLast, then those before moovFirst, then those
                // after moovLast; e.g. moovFirst 1, moovLast 1 and 3 chunks gives 1, 0, 2.
                List<Integer> arrayList = new ArrayList<>();
                if (moovFirst <= moovLast) {
                    int i = moovFirst;
                    while (true) {
                        arrayList.add(Integer.valueOf(i));
                        if (i == moovLast) {
                            break;
                        }
                        i++;
                    }
                }
                for (int i = 0; i < moovFirst; i++) {
                    arrayList.add(Integer.valueOf(i));
                }
                for (int i = moovLast + 1; i < chunkCount; i++) {
                    arrayList.add(Integer.valueOf(i));
                }
                // When chunkCount is at least 1, each index from 0 to chunkCount - 1 appears
                // exactly once, since moovFirst never exceeds moovLast.
                taskInfo.setChunkList(arrayList);
                LogUtils.logInfo("encode Upload adjustChunkOrderchunks" + taskInfo.getChunkString());

            }
        }
    }
}
