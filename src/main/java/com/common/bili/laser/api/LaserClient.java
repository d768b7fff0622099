/*
 * Gives the process one entry point for laser tasks. init runs once: it keeps the application
 * context, installs the config provider, builds the action executor, registers the fixed actions
 * and then the config's action map, and starts the task manager. submit rejects null, drops
 * requests that arrive within the configured interval of the last accepted one, and, when a
 * context exists, runs a FeedbackUploadTask on the bolts background executor. init must therefore
 * come before submit.
 */
package com.common.bili.laser.api;

import actions.ConfigAction;
import actions.DdAction;
import actions.FfAction;
import actions.FileUploadAction;
import actions.KvAction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.bili.laser.action.ToastAction;
import com.common.bili.laser.internal.FeedbackUploadTask;
import com.common.bili.laser.internal.LaserActionExecutor;
import com.common.bili.laser.internal.LaserConfig;
import com.common.bili.laser.internal.TaskManager;
import com.common.bili.laser.internal.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Laser客户端
 */
public class LaserClient {
    /**
     * Only the first init call does any work; later calls return at once, even if they pass a
     * different context or config.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static LaserActionExecutor laserManager;
    private static long lastSubmitTime = 0;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Map<String, Class<Object>> actionClasses = new HashMap<String, Class<Object>>() {{
        put("FileUpload", (Class) FileUploadAction.class);
        put("KVAction", (Class) KvAction.class);
        put("ShowToast", (Class) ToastAction.class);
        put("FF", (Class) FfAction.class);
        put("Config", (Class) ConfigAction.class);
        put("DD", (Class) DdAction.class);
    }};

    private static void initManager() {
        if (laserManager == null) {
            laserManager = new LaserActionExecutor(appContext);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void init(@NonNull Context context, @NonNull LaserConfig.LaserConfigProvider config) {
        // compareAndSet lets exactly one caller, even among concurrent ones, flip the flag and
        // continue.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        appContext = context == null ? null : context.getApplicationContext();
        LaserConfig.setConfig(config);
        initManager();
        laserManager.registerActionClasses(actionClasses);
        laserManager.registerActions(LaserConfig.getActionMap());
        TaskManager.INSTANCE.initialize(context);
    }

    //提交限流，间隔过短的提交直接忽略
    private static synchronized boolean checkThrottle() {
        final long now = System.currentTimeMillis();
        // Returns true to mean skip. With an interval of 5000 and a last accepted time of 10000, a
        // call at 13000 gives 3000 < 5000 and is skipped without moving the timestamp; a call at
        // 15000 passes and becomes the new last time.
        if (now - lastSubmitTime < LaserConfig.getReportingInterval()) {
            return true;
        }
        lastSubmitTime = now;
        return false;
    }

    /**
     * 放入异步队列上传,每次方法调用生成独立的上传任务
     * 请改用：
     * {@link #submit(LaserRequest)}
     */
    @Deprecated
    public static void enqueue(long requestId, String name,
                               String url,
                               @Nullable List<File> files,
                               UploadListener listener) {

        LaserRequest.RequestBuilder builder = new LaserRequest.RequestBuilder();
        LaserRequest request = builder.requestId(requestId).name(name).url(url)
                .files(files).listener(listener).build();
        submit(request);
    }

    /**
     * 放入异步队列上传,每次方法调用生成独立的上传任务
     */
    public static void submit(@NonNull LaserRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(request, "request == null");
        } else {
            if (request == null) {
                throw new NullPointerException();
            }
        }

        if (checkThrottle()) {
            return;
        }

        // The throttle timestamp was already taken above, so a request dropped here for lack of a
        // context still blocks the next interval.
        if (getContext() != null) {
            bolts.Task.BACKGROUND_EXECUTOR.execute(new FeedbackUploadTask(request));
        }
    }
}
