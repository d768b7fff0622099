/*
 * Runs one HTTP step of a file upload synchronously on the caller's thread, retrying it and then
 * passing control to a linked next step. start checks the file and network, executeWithRetry
 * builds each call through the subclass's newStepCall and judges the body with parseResponse, and
 * handleResult turns the internal result code into callbacks, tracker reports and, on success, a
 * direct call to the next step's start, so a whole chain runs inside the first start call. cancel
 * flags this step, aborts the in-flight call and cascades down the chain.
 */
package com.bilibili.upos.fileupload.step;

import android.text.TextUtils;
import android.util.Log;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.upos.fileupload.bean.FileUploadInfo;
import com.bilibili.upos.fileupload.callback.IStepCallback;
import com.bilibili.upos.videoupload.UpOSTask;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UploadReportHelperKt;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public abstract class AbstractUploadStep implements IUploadStep {

    private final IStepCallback callback;

    // 1: 预上传步骤；2: 文件上传步骤
    final private int stepType;

    private IUploadStep nextStep;

    private final FileUploadInfo uploadInfo;
    //当前的call，可用于取消操作
    private Call call = null;
    /**
     * Volatile so a cancel from another thread is seen by the thread running executeWithRetry;
     * once set it also makes cancel a no-op.
     */
    private volatile boolean cancelled = false;


    public AbstractUploadStep(FileUploadInfo uploadInfo, int stepType, IStepCallback callback) {
        this.uploadInfo = uploadInfo;
        this.callback = callback;
        this.stepType = stepType;
    }

    /**
     * Forwards the failure code to the callback with this step's type, then reports a failed event
     * (status 0) to the pre-upload tracker for step 1 or the merge tracker for step 2; other step
     * types only reach the callback.
     */
    private void reportFailure(int fail) {
        callback.onFail(stepType, fail);
        HashMap<String, String> params = UploadReportHelperKt.toReportCommonParams(uploadInfo, 0, fail);
        switch (stepType) {
            case 1:
                UpOSTask.forwardTracker.onPreUpload(params);
                return;
            case 2:
                UpOSTask.forwardTracker.onMerge(params);
                return;
            default:
                break;
        }
    }

    /**
     * Step 1 first reports 10% progress and succeeds with an empty result; step 2 succeeds with
     * uposUri as the result. Each also sends a success event (status 1, error 0) to the matching
     * tracker, and any other step number is only logged.
     */
    private void reportSuccess(int step) {
        HashMap<String, String> params = UploadReportHelperKt.toReportCommonParams(uploadInfo, 1, 0);
        switch (step) {
            case 1:
                callbackProgress(10);
                callback.onSuccess(step, "");
                UpOSTask.forwardTracker.onPreUpload(params);
                return;
            case 2:
                callback.onSuccess(step, uploadInfo.getUposUri());
                UpOSTask.forwardTracker.onMerge(params);
                return;
            default:
                break;
        }
        LogUtils.logError("callbackSuccess error unknown step =" + step);
    }

    private void cancelNextStep() {
        IUploadStep step = getNextStep();
        if (step != null) {
            step.cancel();
        }
    }

    /**
     * Sets the flag before cancelling the call so an attempt that stores its call afterwards still
     * stops at the cancelled check.
     */
    private void cancelCall() {
        cancelled = true;
        Call mCall = call;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * 真正执行当前的steptask，失败时重试
     *
     * @return 0:成功；1:取消；3:无网络；5:服务端错误；6:步骤失败
     */
    private int executeWithRetry() {
        // Allows up to eleven attempts (retryCount 0 to 10) with a 300 ms pause between them.
        int retryCount = 0;
        boolean requestError;
        do {
            requestError = false;
            if (retryCount != 0) {
                LogUtils.logError("Retry step=" + stepType + ",retryCount=" + retryCount + "," + uploadInfo.getSimpleInfo());
            }
            String uploadUrl = null;
            // Only steps other than pre-upload (type 1) use the rotating upload URLs; pre-upload
            // passes null to newStepCall.
            if (stepType != 1) {
                if (uploadInfo.isUploadUrlListEmpty()) {
                    LogUtils.logError("Upload url is empty!!");
                    return 5;
                }
                // The URL advances on retries 2, 4, 6, 8 and 10, so each URL gets two tries:
                // attempts 0 and 1 use the current URL, attempts 2 and 3 the next one, and so on.
                if (retryCount >= 2 && (retryCount % 2 == 0)) {
                    uploadUrl = uploadInfo.nextUploadUrl();
                } else {
                    uploadUrl = uploadInfo.getUploadUrl();
                }
            }
            call = newStepCall(uploadUrl);
            // A subclass returns null when it lacks the inputs to build a request; this ends the
            // step without retrying.
            if (call == null) {
                return 6;
            }

            // Checked after the call is stored so that a cancel racing with call creation is not
            // lost.
            synchronized (this) {
                if (cancelled) {
                    return 1;
                }
            }
            try {
                Response response = call.execute();
                // Only a successful status with a body is parsed; a parse result of false ends the
                // step at once instead of retrying.
                if (response.isSuccessful() && response.body() != null) {
                    String data = response.body().string();
                    if (!parseResponse(data)) {
                        return 5;
                    }
                    return 0;
                } else {
                    LogUtils.logError("Step =" + stepType + ", server error!!!"
                            + "   code: " + response.code()
                            + " , msg: " + response.message()
                            + " ," + uploadInfo.getSimpleInfo());
                    // Non-success HTTP statuses are retried; only on the last attempt do they end
                    // with the server-error code.
                    if (retryCount == 10) {
                        return 5;
                    }
                }
            } catch (IOException e) {
                // An IO failure is classed first as no network, then as a cancel, and only
                // otherwise treated as retryable.
                if (!ConnectivityMonitor.getInstance().isNetworkActive()) {
                    LogUtils.logError("No net during step " + stepType);
                    return 3;
                }

                if (call != null && call.isCanceled()) {
                    LogUtils.logError("Step " + stepType + " is canceled");
                    return 1;
                }
                LogUtils.logError("Step " + stepType + "," + uploadInfo.getSimpleInfo() + " , ioexception: " + Log.getStackTraceString(e));
                requestError = true;
            } catch (IllegalStateException e) {
                requestError = true;
            } catch (JSONException e) {
                LogUtils.logError("Step " + stepType + ", parse response data exception: " + Log.getStackTraceString(e) + ", " + uploadInfo.getSimpleInfo());
                requestError = true;
            } catch (Exception e) {
                LogUtils.logError("Step " + stepType + " exception: " + Log.getStackTraceString(e));
                requestError = true;
            }
            // An exception on the final attempt ends with the step-failed code; earlier ones fall
            // through to the pause and another attempt.
            if (requestError && retryCount == 10) {
                return 6;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } while (++retryCount <= 10);
        return 6;
    }

    /**
     * The file path must be non-empty and exist, and the recorded fileSize (not the file's real
     * length) must be non-zero; any miss reports failure code 2. Network loss is checked second
     * and reports code 1.
     */
    private boolean checkPreconditions() {
        boolean preCheck = true;
        if (TextUtils.isEmpty(uploadInfo.getFilePath())) {
            LogUtils.logError("Upload preCheck:" + "filePath.isEmpty！！！");
            preCheck = false;
        } else {
            File file = new File(uploadInfo.getFilePath());
            if (!file.exists()) {
                LogUtils.logError("Upload preCheck:！" + "file.exists！！！");
                preCheck = false;
            } else if (uploadInfo.getFileSize() == 0) {
                LogUtils.logError("Upload preCheck:" + "fileSize = 0！！！");
                preCheck = false;
            }
        }
        if (!preCheck) {
            reportFailure(2);
            return false;
        }
        if (!ConnectivityMonitor.getInstance().isNetworkActive()) {
            LogUtils.logError("Upload preCheck: no net!!!");
            reportFailure(1);
            return false;
        }

        return true;
    }

    private void startNextStep() {
        IUploadStep step = this.nextStep;
        if (step != null) {
            step.start();
        }
    }

    /**
     * Maps the internal result to the callback's error codes: 6 to 4, 5 to 3, 4 to 2 and 3 to 1. A
     * cancel (1) and unknown codes report nothing, and only success starts the next step.
     */
    private void handleResult(int result) {
        switch (result) {
            case 0:
                reportSuccess(stepType);
                startNextStep();
                return;
            case 1:
                return;
            case 6:
                reportFailure(4);
                return;

            case 5:
                reportFailure(3);
                return;

            case 4:
                reportFailure(2);
                return;

            case 3:
                reportFailure(1);
                return;
            default:
                break;

        }
    }

    /**
     * Returns whether the response body means the step succeeded; false ends the step with the
     * server-error code, while a thrown JSONException is retried.
     */
    protected abstract boolean parseResponse(final String jsonData) throws JSONException;

    /**
     * Builds the request for one attempt; uploadUrl is null for step type 1. Returning null ends
     * the step with the step-failed code.
     */
    protected abstract Call newStepCall(String uploadUrl);

    protected final void callbackProgress(float progress) {
        callback.onProgress(progress);
    }


    @Override
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelCall();
        cancelNextStep();
    }

    protected final FileUploadInfo getMUploadInfo() {
        return uploadInfo;
    }

    @Override
    public IUploadStep getNextStep() {
        return nextStep;
    }

    /**
     * Returns the argument rather than this, so chained calls link successive steps.
     */
    @Override
    public IUploadStep setNextStep(IUploadStep nextStep) {
        this.nextStep = nextStep;
        return nextStep;
    }

    @Override
    public void start() {
        LogUtils.logInfo(Thread.currentThread() + " start step=" + stepType);

        if (!checkPreconditions()) {
            return;
        }
        int result = executeWithRetry();
        handleResult(result);
    }

}
