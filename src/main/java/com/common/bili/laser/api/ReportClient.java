/*
 * Posts laser task results as form bodies to three endpoints from the host provider. All calls
 * share one lazily built OkHttpClient, derived from the configured client with connection retry
 * on, and each request passes through LaserConfig.handleRequest before its call is made.
 * reportTaskFull and reportTaskBasic hand their calls to a single report thread that runs them
 * synchronously one after another in posting order, while reportTaskFailure and reportTaskWithAuth
 * use OkHttp's asynchronous enqueue. Callbacks may be null on every path.
 */
package com.common.bili.laser.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.bili.laser.internal.LaserConfig;
import com.common.bili.laser.internal.LaserUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportClient {
    /**
     * Setter-filled holder for the failure and auth reports; fields left unset stay null or zero,
     * and the report methods send null strings as empty values and a null taskType as Default.
     */
    public static class ReportParams {
        String appKey;
        long mid;
        String accessKey;
        String buvid;
        int taskId;
        int status;
        String errorMsg;
        String url;
        String md5;
        String rawUposUri;
        String logInfo;
        String errorCause;
        @Nullable
        String taskType;

        @SuppressWarnings("WeakerAccess")
        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        @SuppressWarnings("WeakerAccess")
        public void setBuvid(String buvid) {
            this.buvid = buvid;
        }

        @SuppressWarnings("WeakerAccess")
        public void setErrorCause(String errorCause) {
            this.errorCause = errorCause;
        }

        @SuppressWarnings("WeakerAccess")
        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        @SuppressWarnings("WeakerAccess")
        public void setLogInfo(String logInfo) {
            this.logInfo = logInfo;
        }

        @SuppressWarnings("WeakerAccess")
        public void setMd5(String md5) {
            this.md5 = md5;
        }

        @SuppressWarnings("WeakerAccess")
        public void setMid(long mid) {
            this.mid = mid;
        }

        @SuppressWarnings("WeakerAccess")
        public void setStatus(int status) {
            this.status = status;
        }

        @SuppressWarnings("WeakerAccess")
        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @SuppressWarnings("WeakerAccess")
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        /**
         * 调用上报的任务类型, 默认"Default"
         */
        @SuppressWarnings("WeakerAccess")
        public void setTaskType(@Nullable String taskType) {
            this.taskType = taskType;
        }

        @SuppressWarnings("WeakerAccess")
        public void setRawUposUri(String uposUri) {
            rawUposUri = uposUri;
        }

        @SuppressWarnings("WeakerAccess")
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * volatile lets the double-checked locking in getHttpClient publish a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient httpClient;
    /**
     * Created and started when the class loads, before any report is sent.
     */
    private static HandlerThread reportThread = new HandlerThread("LaserReport");

    private static Handler reportHandler = null;

    static {
        reportThread.start();
        // The handler is bound to the report thread's looper, so every posted report runs on that
        // one thread, in order, after earlier ones finish.
        reportHandler = new Handler(reportThread.getLooper());
    }

    /**
     * Runs the call synchronously on the current thread. When isSuccessful() is false, the callback gets
     * onFailure with a new IOException that has no message. A null callback is allowed.
     */
    private void executeCall(@Nullable Callback callback, Call call) {
        // Runs on the report thread when reached through the post calls below. If
        // callback.onResponse itself throws an IOException, the catch below also calls onFailure
        // for the same call.
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(call, new IOException());
                }
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(call, e);
            }
            e.printStackTrace();
        }
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (ReportClient.class) {
                if (httpClient == null) {
                    // Only the first caller builds the client, so the configured client's settings
                    // are captured then; newBuilder keeps sharing that client's connection pool
                    // and dispatcher.
                    httpClient = LaserConfig.getOkhttpClient().newBuilder().retryOnConnectionFailure(true).build();
                }
            }
        }
        return httpClient;
    }
    private void enqueueCallback(Callback callback, Call call) {
        // Runs the call synchronously on the calling thread, exactly as deliverCallback does.
        executeCall(callback, call);
    }

    private void deliverCallback(Callback callback, Call call) {
        executeCall(callback, call);
    }

    /***
     * 上报任务结果（带原始上传uri），在上报线程中执行
     */
    @SuppressWarnings("unchecked")
    public void reportTaskFull(int taskId, int status, String errorMsg, String packageUrl, String md5, String backupUri, final @Nullable Callback callback) {
        // Same form as reportTaskBasic plus raw_upos_uri from backupUri. md5 goes in as result
        // without nullToEmpty, so it is not turned into an empty string here.
        @SuppressWarnings("rawtypes")
        FormBody body = new FormBody.Builder()
                .add("task_id", String.valueOf(taskId))
                .add("status", String.valueOf(status))
                .add("error_msg", LaserUtils.nullToEmpty(errorMsg))
                .add("url", LaserUtils.nullToEmpty(packageUrl))
                .add("result", md5)
                .add("mobi_app", LaserConfig.getMobiApp())
                .add("build", String.valueOf(LaserConfig.getVersionCode()))
                .add("raw_upos_uri", LaserUtils.nullToEmpty(backupUri))
                .build();
        Request request = new Request.Builder().url(LaserConfig.getHostProvider().getLaserUrl())
                .post(body)
                .build();
        // The call is created on the caller's thread but executed later on the report thread.
        final Call call = getHttpClient().newCall(LaserConfig.handleRequest(request));
        // Returns at once; the callback, if any, runs on the report thread.
        reportHandler.post(() -> deliverCallback(callback, call));
    }

    /***
     * 上报任务结果，在上报线程中执行
     */
    @SuppressWarnings("unchecked")
    public void reportTaskBasic(int taskId, int status, String errorMsg, String packageUrl, String md5, final @Nullable Callback callback) {
        // Builds the same fields as reportTaskFull except raw_upos_uri, for the same laser url.
        @SuppressWarnings("rawtypes")
        final FormBody body = new FormBody.Builder()
                .add("task_id", String.valueOf(taskId))
                .add("status", String.valueOf(status))
                .add("error_msg", LaserUtils.nullToEmpty(errorMsg))
                .add("url", LaserUtils.nullToEmpty(packageUrl))
                .add("result", md5)
                .add("mobi_app", LaserConfig.getMobiApp())
                .add("build", String.valueOf(LaserConfig.getVersionCode()))
                .build();
        final Request request = new Request.Builder().url(LaserConfig.getHostProvider().getLaserUrl())
                .post(body)
                .build();
        final Call queue = getHttpClient().newCall(LaserConfig.handleRequest(request));
        reportHandler.post(() -> enqueueCallback(callback, queue));
    }

    /**
     * 上报任务状态
     */
    @SuppressWarnings("unchecked")
    public void reportTaskFailure(@NonNull ReportParams params, final @Nullable Callback callback) {
        // Goes to the report url rather than the laser url, sends md5 under its own name, and
        // omits mobi_app and build.
        @SuppressWarnings("rawtypes")
        FormBody body = new FormBody.Builder()
                .add("task_id", String.valueOf(params.taskId))
                .add("status", String.valueOf(params.status))
                .add("error_msg", LaserUtils.nullToEmpty(params.errorMsg))
                .add("url", LaserUtils.nullToEmpty(params.url))
                .add("md5", LaserUtils.nullToEmpty(params.md5))
                .add("raw_upos_uri", LaserUtils.nullToEmpty(params.rawUposUri))
                .add("log_info", LaserUtils.nullToEmpty(params.logInfo))
                .add("error_cause", LaserUtils.nullToEmpty(params.errorCause))
                .build();
        Request request = new Request.Builder()
                .url(LaserConfig.getHostProvider().getReportUrl())
                .post(body)
                .build();
        Call call = getHttpClient().newCall(LaserConfig.handleRequest(request));
        // The callback runs on an OkHttp dispatcher thread, not on the report thread.
        call.enqueue(new CallbackWrapper(callback));
    }

    /**
     * 带用户信息上报任务状态
     */
    @SuppressWarnings({"unchecked"})
    public void reportTaskWithAuth(@NonNull ReportParams params, final @Nullable Callback callback) {
        // Adds app_key, access_key, buvid and task_type to the failure form and posts to the
        // laser2 url; task_type falls back to Default.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("app_key", LaserUtils.nullToEmpty(params.appKey))
                .add("access_key", LaserUtils.nullToEmpty(params.accessKey))
                .add("buvid", LaserUtils.nullToEmpty(params.buvid))
                .add("task_id", String.valueOf(params.taskId))
                .add("status", String.valueOf(params.status))
                .add("error_msg", LaserUtils.nullToEmpty(params.errorMsg))
                .add("url", LaserUtils.nullToEmpty(params.url))
                .add("md5", LaserUtils.nullToEmpty(params.md5))
                .add("raw_upos_uri", LaserUtils.nullToEmpty(params.rawUposUri))
                .add("log_info", LaserUtils.nullToEmpty(params.logInfo))
                .add("error_cause", LaserUtils.nullToEmpty(params.errorCause))
                .add("task_type", LaserUtils.defaultIfNull(params.taskType, "Default"));

        //存在access key就不加mid参数
        if (TextUtils.isEmpty(params.accessKey) && params.mid != 0L) {
            // For example, an empty accessKey with mid 42 sends mid=42; a non-empty accessKey, or
            // mid 0, sends no mid at all.
            formBuilder.add("mid", String.valueOf(params.mid));
        }

        @SuppressWarnings("rawtypes")
        Request request = new Request.Builder()
                .url(LaserConfig.getHostProvider().getLaser2Url())
                .post(formBuilder.build())
                .build();
        Call call = getHttpClient().newCall(LaserConfig.handleRequest(request));
        call.enqueue(new CallbackWrapper(callback));
    }

    /**
     * Forwards both events when a delegate exists and drops them otherwise, letting the
     * asynchronous paths accept a null callback.
     */
    static class CallbackWrapper implements Callback {
        private Callback delegate;

        public CallbackWrapper(Callback callback) {
            delegate = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (delegate != null) {
                delegate.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call,  Response response) throws IOException {
            if (delegate != null) {
                delegate.onResponse(call, response);
            }
        }
    }
}
