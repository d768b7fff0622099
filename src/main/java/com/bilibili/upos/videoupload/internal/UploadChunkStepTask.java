/*
 * Uploads a task's file as numbered chunks in parallel. At most threadCount SingleChunkTask
 * instances sit in runningChunks, and the rest wait in pendingChunks. doStep builds the chunk list
 * when none is stored, hands the running tasks to the provider's thread pool and returns without
 * waiting; results then arrive through chunkTaskListener. Each chunk success persists the
 * remaining chunk list and promotes one pending task, and when both lists are empty the step
 * reports success and starts the next step. The listener callbacks and the synchronized methods
 * all lock this object, which guards both lists.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.upos.videoupload.UploadError;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.db.UploadTaskDao;
import com.bilibili.upos.videoupload.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UploadChunkStepTask extends AbstractStepTask {

    private int threadCount;

    private final List<SingleChunkTask> pendingChunks = new ArrayList<>();

    private final List<SingleChunkTask> runningChunks = new ArrayList<>();

    private SingleChunkTask.ChunkTaskListener chunkTaskListener = new SingleChunkTask.ChunkTaskListener() {
        @Override// 暂时上传失败一次即停止
        public void onChunkTaskFail(SingleChunkTask chunkTask, int errorCode) {
            synchronized (UploadChunkStepTask.this) {
                LogUtils.logError("Upload chunk " + chunkTask.getChunkIndex() + " Fail!!! " + UploadError.Message.toString(errorCode));
                if (mTaskInfo.getStatus() != 7) {
                    onStepTaskFail(mTaskInfo.getCurrentStep(), errorCode, "");
                }
                cancelStep();
            }
        }

        @Override
        public void onChunkTaskProgress(SingleChunkTask chunkTask, long uploadedBytes, long fileUploadedBytes, long fileLength) {
            synchronized (UploadChunkStepTask.this) {
                LogUtils.logDebug(Thread.currentThread() + " Chunk " + chunkTask.getChunkIndex() + " update progress: (uploaded: " + fileUploadedBytes + " bytes, total " + fileLength + " bytes)");
                mTaskInfo.addUploadedBytes(uploadedBytes);
            }
        }

        @Override
        public void onChunkTaskSuccess(SingleChunkTask chunkTask) {
            synchronized (UploadChunkStepTask.this) {
                LogUtils.logInfo(Thread.currentThread() + " Upload chunk " + chunkTask.getChunkIndex() + " success!!!");
                // The chunk index leaves the task's chunk list and its size is counted before
                // updateChunk runs, so the stored chunk string and byte count already treat this
                // chunk as done.
                mTaskInfo.addUploadedChunkBytes(chunkTask.getChunkSize());
                mTaskInfo.removeChunk(chunkTask.getChunkIndex());
                runningChunks.remove(chunkTask);
                chunkTask.release();
                UploadTaskDao.instance(UploadChunkStepTask.this.mContext).updateChunk(mTaskInfo.getId(), mTaskInfo.getChunkString(), mTaskInfo.getUploadedChunkBytes());
                // After a cancel no pending task is started here, so pendingChunks stays non-empty
                // and the completion check below stays false until doStep runs again.
                if (!pendingChunks.isEmpty() && !isCanceled()) {
                    SingleChunkTask nextChunk = pendingChunks.remove(0);
                    runningChunks.add(nextChunk);
                    nextChunk.cancel(false);
                    mTaskInfo.uploadProvider.threadPoolExecutor().execute(nextChunk);
                }
                // Example with 10 chunks and 3 threads: chunks 0–2 run and 3–9 wait. Each success
                // starts the next waiting chunk, and only the success that leaves both lists empty
                // advances the step, persists it and calls startNextStep.
                if (UploadChunkStepTask.this.isAllChunksFinished()) {
                    LogUtils.logInfo("Upload all chunk success!!!");
                    onStepTaskSuccess(mTaskInfo.getCurrentStep());
                    mTaskInfo.currentStepIncrement();
                    UploadTaskDao.instance(mContext).update(mTaskInfo);
                    UploadChunkStepTask.this.startNextStep();
                }
            }
        }
    };

    public UploadChunkStepTask(Context context, UploadTaskInfo taskInfo) {
        super(context, 3, taskInfo);
    }

    @Nullable
    @Override
    protected Call newStepCall(String fileName) {
        return null;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        return false;
    }

    private SingleChunkTask createChunkTask(int chunkIndex) {
        return new SingleChunkTask.Builder()
                .setContext(mContext)
                .setUploadTaskInfo(mTaskInfo)
                .setChunkIndex(chunkIndex)
                .setUploadEventSender(mEventSender)
                .setChunkTaskListener(chunkTaskListener)
                .builder();
    }

    private boolean isAllChunksFinished() {
        return runningChunks.isEmpty() && pendingChunks.isEmpty();
    }

    public void afterCreateChunkList() {
        LogUtils.logInfo("Create chunk list, chunk count: " + mTaskInfo.getChunkCount());
        runningChunks.clear();
        pendingChunks.clear();
        UploadTaskDao.instance(mContext).updateChunk(mTaskInfo.getId(), mTaskInfo.getChunkString(), mTaskInfo.getUploadedChunkBytes());
    }

    @Override
    protected synchronized void cancelStep() {

        mTaskInfo.initProgress();

        SingleChunkTask[] chunkTasks = runningChunks.toArray(new SingleChunkTask[runningChunks.size()]);
        LogUtils.logInfo(Thread.currentThread() + " cancelStep uploadChunkStepTask task nums " + chunkTasks.length);

        for (SingleChunkTask singleChunkTask : chunkTasks) {
            if (singleChunkTask != null) {
                int chunkIndex = singleChunkTask.getChunkIndex();
                singleChunkTask.cancel(true);
                pendingChunks.add(createChunkTask(chunkIndex));
            }
        }
        runningChunks.clear();
    }

    /**
     * Fills the chunk list with 0 to count−1, e.g. 4 chunks gives [0, 1, 2, 3]; a count of zero
     * gives an empty list.
     */
    protected synchronized void createChunkList() {
        int chunkCount = mTaskInfo.getChunkCount();
        List<Integer> chunkList = new ArrayList<>();
        for (int i = 0; i < chunkCount; i++) {
            chunkList.add(i);
        }
        mTaskInfo.setChunkList(chunkList);
    }

    @Override
    @NonNull
    protected synchronized StepResultWrap doStep() {

        LogUtils.logInfo("Do step " + mStep + ", " + mTaskInfo.getSimpleInfo());

        threadCount = mTaskInfo.getThreads();

        if (mTaskInfo.isChunkListEmpty()) {
            createChunkList();
            afterCreateChunkList();
        }

        if (isAllChunksFinished()) {
            List<Integer> chunkList = mTaskInfo.getChunkList();
            for (int i = 0; i < chunkList.size(); i++) {
                SingleChunkTask chunkTask = createChunkTask(chunkList.get(i));
                // The first threadCount chunks in list order run and the rest wait. A threadCount
                // of zero or less leaves every task pending, and nothing is started.
                if (runningChunks.size() < threadCount) {
                    runningChunks.add(chunkTask);
                } else {
                    pendingChunks.add(chunkTask);
                }
            }
        }

        // Tops up runningChunks from the front of pendingChunks, which is how requeued tasks get
        // slots again after a cancel.
        while (runningChunks.size() < threadCount && !pendingChunks.isEmpty()) {
            SingleChunkTask chunkTask = pendingChunks.remove(0);
            runningChunks.add(chunkTask);
        }
        // 开启上传任务
        for (SingleChunkTask chunkTask : runningChunks) {
            if (chunkTask != null) {
                chunkTask.cancel(false);
                mTaskInfo.uploadProvider.threadPoolExecutor().execute(chunkTask);
            }
        }
        // Returns as soon as the tasks are submitted; completion is reported later through
        // onStepTaskSuccess or onStepTaskFail from the listener.
        return new StepResultWrap(2);
    }
}
