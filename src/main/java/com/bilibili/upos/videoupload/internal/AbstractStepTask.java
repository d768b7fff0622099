/*
 * Base of every upload step. start either hands straight on, when the task's current step is
 * already past this one, or runs preCheck, then doStep, then uploadStepResult. On success
 * uploadStepResult raises and saves the current step and starts the next link. The links form a
 * chain built through setNextStep, and only the head, never marked chained, sets the task to
 * running and sends the start event. All links share one UploadTaskInfo, which they update and
 * persist through UploadTaskDao, and one UploadEventSender passed down the chain. pause and cancel
 * stop the called link and every later one, including any request in flight.
 */
package com.bilibili.upos.videoupload.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.upos.videoupload.UpOSTask;
import com.bilibili.upos.videoupload.UploadError;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.db.UploadTaskDao;
import com.bilibili.upos.videoupload.internal.event.UploadEventSender;
import com.bilibili.upos.videoupload.internal.request.UploadHttpManager;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadReportHelperKt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A step of the chain (1 preupload, 2 init, 3 chunks, 4 merge). A step the task has passed
 * (its current step is later) hands straight on to the next. Task status: 2 running, 3 paused,
 * 5 done, 6 canceled, 7 failed.
 */
public abstract class AbstractStepTask implements IStepTask {
    /**
     * Extra attempts after the first, so doStep sends a request at most four times.
     */
    private static final int MAX_RETRY = 3;

    protected final Context mContext;
    protected final int mStep;
    protected final UploadTaskInfo mTaskInfo;
    protected UploadEventSender mEventSender;
    /**
     * Null on the last link; that link's success marks the whole task done.
     */
    private IStepTask nextStep;
    /**
     * Set by the previous link's setNextStep, so later links never resend the start event or reset
     * the status when the chain reaches them.
     */
    private boolean chained;
    /**
     * Volatile because pause or cancel may come on a thread other than the one running doStep;
     * start clears it again.
     */
    private volatile boolean canceled;
    /**
     * The request in flight, kept so stop can cancel it.
     */
    private volatile Call call;

    protected AbstractStepTask(Context context, int step, UploadTaskInfo taskInfo) {
        mContext = context;
        mStep = step;
        mTaskInfo = taskInfo;
    }

    @Override
    public IStepTask setNextStep(IStepTask next) {
        nextStep = next;
        // Only AbstractStepTask links get the chained mark.
        if (next instanceof AbstractStepTask) {
            ((AbstractStepTask) next).chained = true;
        }
        // Returning the new link lets the chain be built as a.setNextStep(b).setNextStep(c).
        return next;
    }

    @Override
    public void setUploadEventSender(UploadEventSender sender) {
        mEventSender = sender;
        // Pushes the sender to every later link so each step's events reach the same handler.
        if (nextStep != null) {
            nextStep.setUploadEventSender(sender);
        }
    }

    @Override
    public void start() {
        // stop sets the flag on the whole chain, so each link clears its own as it starts.
        canceled = false;
        if (!chained) {
            mTaskInfo.setStatus(2);
            sendEvent(1);
        }
        // For a task whose current step is 3, steps 1 and 2 hand straight on and step 3 runs.
        if (mTaskInfo.getCurrentStep() > mStep) {
            startNextStep();
            return;
        }
        int check = preCheck();
        if (check != 0) {
            // A failed check ends the chain here, with status 7, the step's fail event and no next
            // step.
            onStepTaskFail(mStep, check, "");
            return;
        }
        uploadStepResult(delegateDoStep());
    }

    @Override
    public void pause() {
        // Stops this link and every later one before the paused state is saved.
        stop();
        updateTaskStatus(3, 0);
        sendEvent(2);
        UpOSTask.forwardTracker.onPause(UploadReportHelperKt.toReportCommonParams(mTaskInfo, 3, 0, ""));
    }

    @Override
    public void cancel() {
        stop();
        mTaskInfo.setStatus(6);
        sendEvent(4);
        UpOSTask.forwardTracker.onDelete(UploadReportHelperKt.toReportDeleteParams(mTaskInfo, 6, 0));
    }

    private void stop() {
        canceled = true;
        // Read once into a local because doStep may replace the field at any time.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        // Hook for a step's own work, such as running chunks, before the stop goes down the chain.
        cancelStep();
        if (nextStep instanceof AbstractStepTask) {
            ((AbstractStepTask) nextStep).stop();
        }
    }

    protected boolean isCanceled() {
        return canceled;
    }

    /** Stops the step's own work (running chunks). */
    protected void cancelStep() {
    }

    /** 0 to go on, else the UploadError that stops the task. */
    protected int preCheck() {
        String path = mTaskInfo.getFilePath();
        // A missing path, a directory or a task length of 0 all count as a file error.
        if (TextUtils.isEmpty(path) || !new File(path).isFile() || mTaskInfo.getFileLength() == 0) {
            LogUtils.logError("Upload preCheck: no file or empty file " + path);
            return UploadError.FILE_ERROR;
        }
        if (!ConnectivityMonitor.getInstance().isNetworkActive()) {
            LogUtils.logError("Upload preCheck: no net!!!");
            return UploadError.NO_NETWORK;
        }
        return 0;
    }

    protected StepResultWrap delegateDoStep() {
        return doStep();
    }

    /** Sends the step's request (newStepCall) and reads the answer (parseResponse), with retries. */
    @NonNull
    protected StepResultWrap doStep() {
        LogUtils.logInfo("Do step " + mStep + ", " + mTaskInfo.getSimpleInfo());
        // On a non-2xx answer or a thrown error the loop tries again, unless one of the cases
        // below returns early.
        for (int retry = 0; retry <= MAX_RETRY; retry++) {
            String url = null;
            // Step 1 builds its own address, so url stays null; later steps need the upload urls
            // that preupload stored.
            if (mStep != 1) {
                if (mTaskInfo.isUploadUrlListEmpty()) {
                    return new StepResultWrap(5);
                }
                // The first two attempts use the current url; from the third on, each attempt
                // moves to the next one.
                url = retry >= 2 ? mTaskInfo.nextUploadUrl() : mTaskInfo.getUploadUrl();
            }
            // Stored before execute so stop can cancel it mid-request.
            call = newStepCall(url);
            if (call == null) {
                return new StepResultWrap(6);
            }
            // Checked after the call is made, so a stop between attempts ends the loop before
            // another request goes out.
            if (canceled) {
                return new StepResultWrap(1);
            }
            try (Response response = call.execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // A readable 2xx answer that the step rejects gives a server error at once,
                    // with no retry; an exception from parseResponse is caught below and retried.
                    return new StepResultWrap(parseResponse(response.body().string()) ? 0 : 5);
                }
                LogUtils.logError("Step " + mStep + " server error " + response.code() + ", " + mTaskInfo.getSimpleInfo());
            } catch (Exception e) {
                // A request cancelled by stop surfaces as an exception, which is reported as
                // canceled rather than as a failure.
                if (canceled || call.isCanceled()) {
                    return new StepResultWrap(1);
                }
                if (!ConnectivityMonitor.getInstance().isNetworkActive()) {
                    return new StepResultWrap(3);
                }
                LogUtils.logError("Step " + mStep + " failed: " + e);
            }
        }
        // All four attempts are used up.
        return new StepResultWrap(6);
    }

    @Nullable
    protected abstract Call newStepCall(String url);

    protected abstract boolean parseResponse(String responseData) throws Exception;

    protected void uploadStepResult(StepResultWrap result) {
        // Codes 1 (canceled) and 2 (the step goes on by itself) fall to default, so nothing is
        // reported or started for them.
        switch (result.getCode()) {
            case 0:
                // The success event and, on the last link, status 5 come before the step count is
                // raised.
                onStepTaskSuccess(mStep);
                mTaskInfo.currentStepIncrement();
                // Saved before the next link starts, so a later start skips this step.
                UploadTaskDao.instance(mContext).update(mTaskInfo);
                startNextStep();
                break;
            case 3:
                onStepTaskFail(mStep, UploadError.NO_NETWORK, "");
                break;
            case 4:
                onStepTaskFail(mStep, UploadError.FILE_ERROR, "");
                break;
            case 5:
                onStepTaskFail(mStep, UploadError.SERVER_ERROR, "");
                break;
            case 6:
                onStepTaskFail(mStep, UploadError.NETWORK_ERROR, "");
                break;
            default:
                break;
        }
    }

    protected void onStepTaskSuccess(int step) {
        track(step, 1, 0, "");
        // Step 1 gives event 7 and step 4 gives 10, the step done events.
        sendEvent(6 + step);
        if (nextStep == null) {
            updateTaskStatus(5, 0);
            sendEvent(11);
        }
    }

    protected void onStepTaskFail(int step, int errorCode, String msg) {
        LogUtils.logError("Step " + step + " failed: " + UploadError.Message.toString(errorCode) + " " + msg);
        updateTaskStatus(7, errorCode);
        track(step, 0, errorCode, msg);
        // Step 1 gives event 12 and step 4 gives 15.
        sendEvent(11 + step);
    }

    private void track(int step, int status, int errorCode, String msg) {
        // Step 3 has no case here; each of its chunks is reported by SingleChunkTask through
        // onPartStart and onPartEnd.
        if (step == 1) {
            UpOSTask.forwardTracker.onPreUpload(UploadReportHelperKt.toReportPreUploadParams(mTaskInfo, status, errorCode, msg));
        } else if (step == 2) {
            UpOSTask.forwardTracker.onInit(UploadReportHelperKt.toReportInitParams(mTaskInfo, status, errorCode, msg));
        } else if (step == 4) {
            UpOSTask.forwardTracker.onMerge(UploadReportHelperKt.toReportMergeParams(mTaskInfo, status, errorCode, msg));
        }
    }

    protected void updateTaskStatus(int status, int error) {
        mTaskInfo.setStatus(status);
        mTaskInfo.setUploadError(error);
        UploadTaskDao.instance(mContext).update(mTaskInfo);
    }

    protected void startNextStep() {
        // A stop between steps keeps the chain from going on.
        if (nextStep != null && !canceled) {
            nextStep.start();
        }
    }

    protected void sendEvent(int event) {
        if (mEventSender != null) {
            mEventSender.sendEvent(event, mTaskInfo);
        }
    }

    protected UploadHttpManager getUploadHttpManager() {
        // The manager, and so the OkHttp client, is looked up per upload provider.
        return UploadHttpManager.get(mTaskInfo.uploadProvider);
    }

    /** The upload session's auth from preupload. */
    protected Map<String, String> buildHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("X-Upos-Auth", mTaskInfo.getAuth() == null ? "" : mTaskInfo.getAuth());
        return header;
    }
}
