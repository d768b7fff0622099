/*
 * Gathers logs for a remote log task into a zip under the laser directory, uploads it through the
 * configured FileUploader, and reports the outcome to the report server and Analytics. In
 * attached-only mode, run uploads the attachments, zipping them unless the first is already a
 * .zip. Otherwise it reuses laser_logs_<logId>.zip when that passes checkLogFile, or rebuilds it
 * from logcat, crash logs and attachments through findLogFile. Failures before the upload are
 * mapped by exception type to a status and go through reportFailure, while upload callbacks report
 * through reportResult. TaskStarter registers the task with TaskManager and wraps the listener so
 * either outcome schedules the task's removal.
 */
package com.common.bili.laser.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import org.apache.commons.io.FileUtils;
import com.common.bili.laser.api.FileUploader;
import com.common.bili.laser.api.LaserClient;
import com.common.bili.laser.api.ReportClient;
import com.common.bili.laser.exception.InnerSystemException;
import com.common.bili.laser.exception.InvalidLogFileException;
import com.common.bili.laser.exception.UploadTaskBuildException;
import com.common.bili.laser.exception.ZipLogException;
import com.common.bili.laser.model.LaserBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import report.Analytics;

/**
 * 收集并打包日志文件，上传后上报任务结果。
 */
@SuppressLint("LongLogTag")
public class LaserUploadTask implements Runnable {

    private static final String TAG = "LaserUploadTask";

    /**
     * Read once at construction; run fails with InnerSystemException (status 1) when it is null.
     */
    private Context context = LaserClient.getContext();

    @NonNull
    private final LaserBody body;
    /**
     * Selects the server report: 0 is the authenticated report with app key and client fields, 1
     * is reportTaskFailure, 2 is the basic or full report. Any other value sends no server report,
     * but the listener and Analytics are still called.
     */
    private int mode;
    private int type;
    /**
     * In mode 0, this value, sdkVersion and clientInfo are sent as the report's mid, access key
     * and buvid fields.
     */
    private long timestamp;
    private String sdkVersion;
    private String clientInfo;
    /**
     * When true, run uploads only the attachments and skips logcat, crash logs and the cached zip.
     */
    private boolean attachedOnly;
    @Nullable
    private List<File> attachments;
    @Nullable
    private UploadListener listener;

    /**
     * Keys the Analytics events and names the cached zip laser_logs_<logId>.zip.
     */
    @NonNull
    private String logId;
    /**
     * Origin for total_time, which is reported in whole seconds: 125400 ms elapsed gives 125.
     */
    private long startTime;
    @Nullable
    private String taskFrom;
    @Nullable
    private String taskType;

    /**
     * Cached upload zip with a path fixed in the constructor. It is reused across runs while it
     * passes checkLogFile, and its path is what TaskStarter hands to TaskManager for removal.
     */
    private File zipFile;

    /**
     * Enqueues the file and turns each uploader callback into a server report, an Analytics event
     * and a listener call. A pending callback only registers the task with TaskManager and reports
     * nothing.
     */
    private void uploadFile(@NonNull FileUploader uploader, @NonNull File uploadFile) {
        ReportClient client = new ReportClient();
        // Parsed before enqueueing, so a non-numeric body.taskid throws NumberFormatException
        // here, and run reports that as status 99.
        final int taskId = Integer.valueOf(body.taskid);
        uploader.enqueue(new FileUploader.Request(context, uploadFile.getAbsolutePath()), new FileUploader.Listener() {
            @Override
            public void onPending() {
                LaserLogger.instance.i(TAG, "uploadFile pending!");
                TaskManager.INSTANCE.addPendingTask(LaserUploadTask.this);
            }

            @Override
            public void onSuccess(@Nullable FileUploader.Result info, @Nullable String resultFile) {
                LaserLogger.instance.i(TAG, "uploadFile success: info = " + info + ", resultFile = " + resultFile);
                // A null result yields an empty url and fileId, which the check below treats as an
                // invalid URL.
                String url = info != null ? info.getUrl() : "";
                String fileId = info != null ? info.getFileId() : "";
                Map<String, String> extra = new ArrayMap<>();
                extra.put("upload_file_md5", LaserUtils.md5OfFile(uploadFile));
                extra.put("upload_service", String.valueOf(2));
                extra.put("upload_file_size", uploadFile == null ? "" : String.valueOf(uploadFile.length()));
                extra.put("total_time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                extra.put("task_from", LaserUtils.nullToEmpty(taskFrom));
                extra.put("task_type", LaserUtils.nullToEmpty(taskType));
                // An empty URL is reported to the server as status -2 and to Analytics with values
                // 5 and 4. A non-empty URL gives status 3 and values 4 and null.
                if (TextUtils.isEmpty(url)) {
                    reportResult(client, url, uploadFile, -2, "无效URL", taskId, fileId);
                    Analytics.track(new Analytics.Event(logId, body.taskid, mode, type, 5, 4, extra));
                } else {
                    reportResult(client, url, uploadFile, 3, "上传成功", taskId, fileId);
                    Analytics.track(new Analytics.Event(logId, body.taskid, mode, type, 4, null, extra));

                }
                // The listener receives success with status 0 in both branches, including the
                // empty-URL case.
                if (listener != null) {
                    listener.onSuccess(0, url);
                }
            }

            @Override
            public void onFailure(@Nullable FileUploader.Result info, int error) {
                LaserLogger.instance.i(TAG, "uploadFile onFailure: info = " + info + ", error = " + error);
                // The server sees status -2 with no URL and no file id; the uploader's error code
                // goes only to Analytics.
                reportResult(client, "", uploadFile, -2, "上传失败", taskId, null);
                Map<String, String> extra = new ArrayMap<>();
                extra.put("upload_file_md5", LaserUtils.md5OfFile(uploadFile));
                extra.put("upload_error_code", String.valueOf(error));
                extra.put("upload_service", String.valueOf(2));
                extra.put("upload_file_size", uploadFile == null ? "" : String.valueOf(uploadFile.length()));
                extra.put("total_time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                extra.put("task_from", LaserUtils.nullToEmpty(taskFrom));
                extra.put("task_type", LaserUtils.nullToEmpty(taskType));
                Analytics.track(new Analytics.Event(logId, body.taskid, mode, type, 5, error, extra));
                if (listener != null) {
                    // The listener receives status 0 here, unlike reportFailure, which passes the
                    // run-stage status.
                    listener.onFailure(0, "上传失败");
                }
            }

            @Override
            public void onCancel() {
                // The uploader maps a cancel to error 9 when it reports one as a failure.
                onFailure(null, 9);
            }
        });
    }

    /**
     * Collects logcat, crash logs and attachments in that order and asks the log-file provider to
     * build the upload file for the requested date, retrying while the result is missing. Any
     * error, including a bad date or an interrupted sleep, is rethrown as ZipLogException, which
     * run reports as status 3.
     */
    @WorkerThread
    private File findLogFile() throws ZipLogException {
        try {
            // An empty date passes null to the provider. A date not in yyyy-MM-dd form throws
            // ParseException, which is wrapped below.
            Date date = TextUtils.isEmpty(body.date) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(body.date);
            List<File> files = new ArrayList<>();
            List<File> crashLogFiles = LaserConfig.getLogFileProvider().getCrashLogFiles();
            List<File> logcatFiles = writeLogcat();
            if (logcatFiles != null && !logcatFiles.isEmpty()) {
                files.addAll(logcatFiles);
            }
            if (crashLogFiles != null && !crashLogFiles.isEmpty()) {
                files.addAll(crashLogFiles);
            }
            if (attachments != null && attachments.size() > 0) {
                files.addAll(attachments);
            }
            File file = null;
            // 文件一时找不到时最多重试3次，每次间隔3秒
            for (int i = 0; i < 3; i++) {
                file = LaserConfig.getLogFileProvider().get(date, files);
                if (file != null && file.exists()) {
                    break;
                } else {
                    // The loop also sleeps after the third miss, so a provider that never succeeds
                    // costs 9 seconds in total.
                    Thread.sleep(3000);
                }
            }
            // Returns whatever the last attempt gave, which can be null or a file that does not
            // exist.
            return file;
        } catch (Throwable t) {
            throw new ZipLogException(t);
        }
    }

    /**
     * Throws InvalidLogFileException, which run reports as status 2. Files of 1000 bytes or more
     * pass without being opened; a 999-byte file triggers the entry scan.
     */
    private void checkLogFile(File file) throws Exception {
        // 文件不存在
        if (file == null || !file.exists() || !file.isFile()) {
            throw new InvalidLogFileException("File does not exist or is not a file!");
        }
        if (file.length() < 1000) {
            // 若zip文件比较小，则需要看看zip文件里面是否包含日志文件（.blog、tombstones、logcat.txt），
            // 没有则认为是无效日志文件
            if (!hasLogEntry(file)) {
                throw new InvalidLogFileException();
            }
        }
    }

    /**
     * Matches entry names by substring, so a name such as a/x.blog.bak also counts. The scan reads
     * every entry rather than stopping at the first match.
     */
    private static boolean hasLogEntry(File zipFile) throws Exception {
        boolean hasBlog = false;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry ze;
        while ((ze = zin.getNextEntry()) != null) {
            String name = ze.getName();
            if (name != null && (name.contains(".blog") || name.contains("tombstones") || name.contains("logcat.txt"))) {
                hasBlog = true;
            }
        }
        zin.close();
        return hasBlog;
    }

    /**
     * Collects logcat output from the main, system and event buffers for this process's pid into
     * one builder, then writes it to <cacheDir>/laser/logcat.txt. It returns that file as a
     * one-element list.
     */
    @NonNull
    @WorkerThread
    private List<File> writeLogcat() {
        List<File> files = new ArrayList<>();
        int pid = android.os.Process.myPid();
        StringBuilder builder = new StringBuilder();
        LaserUtils.appendLogcat(pid, builder, "main", 500, 'D', "");
        LaserUtils.appendLogcat(pid, builder, "system", 500, 'I', "ActivityManager");
        LaserUtils.appendLogcat(pid, builder, "event", 200, 'I', "");
        File dir = new File(LaserClient.getContext().getCacheDir(), "laser");
        File logcatFile = new File(dir, "logcat.txt");
        try {

            // A write failure is only printed, and the file is still added to the list, so the
            // provider can receive a path that was not written.
            FileUtils.writeStringToFile(logcatFile, builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        files.add(logcatFile);
        return files;
    }

    /**
     * Reports a failed run: status -2 and msg go to the server report chosen by mode. The
     * run-stage status (1, 2, 3, 15 or 99) goes to the listener and to Analytics. The server
     * always sees -2; the finer status reaches only the listener and Analytics.
     */
    private void reportFailure(int status, String msg, @Nullable File uploadFile, Exception ex) {
        LaserLogger.instance.d(TAG, String.format("UposUploadTask/reportException: errorCode(%d),errorMsg(%s)", status, msg));
        ReportClient client = new ReportClient();
        // Mode 1 sends the task id, message, md5, size and exception text without client fields.
        // Mode 0 adds app key, mid, access key and buvid through reportTaskWithAuth. Mode 2 sends
        // only the id, status and msg.
        if (mode == 1) {
            ReportClient.ReportParams reportParams = new ReportClient.ReportParams();
            // This runs inside run's catch blocks, so a non-numeric taskid throwing here
            // propagates out of run.
            reportParams.setTaskId(Integer.valueOf(body.taskid));
            reportParams.setStatus(-2);
            reportParams.setErrorMsg(msg);
            reportParams.setUrl("");
            reportParams.setMd5(LaserUtils.md5OfFile(uploadFile));
            // logInfo is "length = N" only when the file exists, for example "length = 2048"; a
            // null or missing file gives an empty string.
            reportParams.setLogInfo(uploadFile != null && uploadFile.exists() ? "length = " + uploadFile.length() : "");
            reportParams.setErrorCause(ex == null ? "" : ex.toString());
            reportParams.setTaskType(taskType);
            client.reportTaskFailure(reportParams, new FawkesStatusCallback(logId, -2, mode, body.taskid, type, taskFrom, taskType));
        } else if (mode == 0) {
            ReportClient.ReportParams reportParams = new ReportClient.ReportParams();
            reportParams.setAppKey(LaserConfig.getFawkesAppKey());
            reportParams.setMid(timestamp);
            reportParams.setAccessKey(sdkVersion);
            reportParams.setBuvid(clientInfo);
            reportParams.setTaskId(Integer.valueOf(body.taskid));
            reportParams.setStatus(-2);
            reportParams.setErrorMsg(msg);
            reportParams.setUrl("");
            reportParams.setMd5(LaserUtils.md5OfFile(uploadFile));
            reportParams.setLogInfo(uploadFile != null && uploadFile.exists() ? "length = " + uploadFile.length() : "");
            reportParams.setErrorCause(ex == null ? "" : ex.toString());
            reportParams.setTaskType(taskType);
            client.reportTaskWithAuth(reportParams, new FawkesStatusCallback(logId, -2, mode, body.taskid, type, taskFrom, taskType));
        } else if (mode == 2) {
            client.reportTaskBasic(Integer.valueOf(body.taskid), -2, msg, "", msg, new FawkesStatusCallback(logId, -2, mode, body.taskid, type, taskFrom, taskType));
        }
        if (listener != null) {
            listener.onFailure(status, msg);
        }

        Map<String, String> extra = new ArrayMap<>();
        extra.put("upload_file_md5", LaserUtils.md5OfFile(uploadFile));
        extra.put("upload_service", String.valueOf(2));
        extra.put("upload_file_size", uploadFile == null ? "" : String.valueOf(uploadFile.length()));
        extra.put("total_time", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        // Every caller in run passes the caught exception, so ex is non-null here even though the
        // report branches guard against null.
        extra.put("error_msg", ex.toString());
        extra.put("task_from", LaserUtils.nullToEmpty(taskFrom));
        extra.put("task_type", LaserUtils.nullToEmpty(taskType));
        Analytics.track(new Analytics.Event(logId, body.taskid, mode, type, 5, status, extra));
    }

    /**
     * Sends an upload outcome to the server report chosen by mode, with the given status, message,
     * URL and upload file id. Unlike reportFailure, it leaves the listener and Analytics to the
     * upload callbacks.
     */
    private void reportResult(ReportClient client, String result, File uploadFile, int status, String msg, int taskId, String fileId) {
        // A null or empty result becomes "".
        String url = TextUtils.isEmpty(result) ? "" : result;
        if (mode == 1) {
            ReportClient.ReportParams reportParams = new ReportClient.ReportParams();
            reportParams.setTaskId(taskId);
            reportParams.setStatus(status);
            reportParams.setErrorMsg(msg);
            reportParams.setUrl(url);
            reportParams.setMd5(LaserUtils.md5OfFile(uploadFile));
            reportParams.setRawUposUri(fileId);
            reportParams.setLogInfo(uploadFile != null && uploadFile.exists() ? "length = " + uploadFile.length() : "");
            reportParams.setTaskType(taskType);
            client.reportTaskFailure(reportParams, new FawkesStatusCallback(logId, status, mode, body.taskid, type, taskFrom, taskType));
        } else if (mode == 0) {
            ReportClient.ReportParams reportParams = new ReportClient.ReportParams();
            reportParams.setAppKey(LaserConfig.getFawkesAppKey());
            reportParams.setMid(timestamp);
            reportParams.setAccessKey(sdkVersion);
            reportParams.setBuvid(clientInfo);
            reportParams.setTaskId(taskId);
            reportParams.setStatus(status);
            reportParams.setErrorMsg(msg);
            reportParams.setUrl(url);
            reportParams.setMd5(LaserUtils.md5OfFile(uploadFile));
            reportParams.setRawUposUri(fileId);
            reportParams.setLogInfo(uploadFile != null && uploadFile.exists() ? "length = " + uploadFile.length() : "");
            reportParams.setTaskType(taskType);
            client.reportTaskWithAuth(reportParams, new FawkesStatusCallback(logId, status, mode, body.taskid, type, taskFrom, taskType));
        } else if (mode == 2) {
            // Mode 2 uses the FawkesStatusCallback constructor without task source and type, and
            // passes msg twice.
            client.reportTaskFull(taskId, status, msg, url, msg, fileId, new FawkesStatusCallback(logId, status, mode, body.taskid, type));
        }
    }

    /**
     * Replaces the listener; TaskStarter uses this to wrap the caller's listener before running.
     */
    public void setListener(@Nullable UploadListener listener) {
        this.listener = listener;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nullable
    public List<File> getAttachments() {
        return attachments;
    }

    public String getClientInfo() {
        return clientInfo;
    }


    @NonNull
    public LaserBody getBody() {
        return body;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the cached zip path even when an attachedOnly run uploads a different file.
     */
    @NonNull
    public File getZipFile() {
        return zipFile;
    }

    /**
     * Resolves one file to upload and hands it to the configured uploader; upload results arrive
     * through the uploader listener. Failures before that point are mapped by type: 3 for
     * packaging, 2 for no log, 1 for internal, 15 for build, and 99 for anything else, with its
     * message.
     */
    @Override
    public void run() {
        // Holds the file chosen so far, so failure reports can include its md5 and size; it stays
        // null if the failure comes first.
        File unZippedLogFile = null;
        try {
            if (context == null) {
                throw new InnerSystemException("Context Missing");
            }
            // Zip log file
            if (attachedOnly) {
                // An empty attachment list is a plain RuntimeException, reported as status 99 with
                // the message "attache not found".
                if (attachments == null || attachments.isEmpty()) {
                    throw new RuntimeException("attache not found");
                }
                unZippedLogFile = attachments.get(0);
                // Only the first attachment's name decides. If it ends in .zip, it is uploaded
                // alone and the other attachments are ignored. Otherwise all attachments are
                // zipped into <laserDir>/<millis>.zip.
                if (!unZippedLogFile.getName().endsWith(".zip")) {
                    unZippedLogFile = new File(LaserFileUtils.getLaserDir(context), System.currentTimeMillis() + ".zip");
                    LaserFileUtils.zipFiles(unZippedLogFile, attachments);
                }
            } else if (!zipFile.exists()) {
                FileUtils.copyFile(findLogFile(), zipFile);
            } else {
                // An existing cached zip is reused only if it is valid; otherwise it is rebuilt
                // and overwritten.
                try {
                    checkLogFile(zipFile);
                } catch (Exception e) {
                    LaserLogger.instance.e(TAG, "run/checkZipFileLog", e);
                    FileUtils.copyFile(findLogFile(), zipFile);
                }
            }
            if (!attachedOnly) {
                // The zip is checked again after any rebuild, so a rebuilt file that is still
                // invalid ends as status 2.
                unZippedLogFile = this.zipFile;

                // 检查文件的有效性 取出合适的上传文件
                checkLogFile(unZippedLogFile);
            }
            // 上传到服务器
            uploadFile(LaserConfig.getFileUploader(), unZippedLogFile);
        } catch (ZipLogException e) {
            // findLogFile wraps every failure, so only the cause is logged.
            LaserLogger.instance.e(TAG, "run: " + e.getCause());
            reportFailure(3, "打包失败", unZippedLogFile, e);
        } catch (InvalidLogFileException e) {
            LaserLogger.instance.e(TAG, "run: " + e, e);
            reportFailure(2, "无日志", unZippedLogFile, e);
        } catch (InnerSystemException e) {
            LaserLogger.instance.e(TAG, "run: ", e);
            reportFailure(1, "内部异常", unZippedLogFile, e);
        } catch (UploadTaskBuildException e) {
            LaserLogger.instance.e(TAG, "run: ", e);
            reportFailure(15, "内部异常", unZippedLogFile, e);
        } catch (Exception e) {
            LaserLogger.instance.e(TAG, "run: ", e);
            // e.getMessage() can be null, and that null then becomes the listener and report
            // message.
            reportFailure(99, e.getMessage(), unZippedLogFile, e);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public String getTaskFrom() {
        return taskFrom;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public String getTaskType() {
        return taskType;
    }

    @NonNull
    public String getLogId() {
        return logId;
    }

    /**
     * Copies builder values once. A null sdkVersion or clientInfo becomes an empty string; the
     * other values are taken as given.
     */
    private LaserUploadTask(TaskBuilder taskBuilder) {
        mode = taskBuilder.mode;
        body = taskBuilder.body;
        type = taskBuilder.type;
        timestamp = taskBuilder.timestamp;
        sdkVersion = LaserUtils.nullToEmpty(taskBuilder.sdkVersion);
        clientInfo = LaserUtils.nullToEmpty(taskBuilder.clientInfo);
        attachments = taskBuilder.attachments;
        listener = taskBuilder.listener;
        attachedOnly = taskBuilder.attachedOnly;
        logId = taskBuilder.logId;
        startTime = taskBuilder.startTime;
        taskFrom = taskBuilder.taskFrom;
        taskType = taskBuilder.taskType;
        // The same logId always maps to the same zip, so logId abc gives
        // <laserDir>/laser_logs_abc.zip and a rerun with that id reuses it. A null logId gives
        // laser_logs_null.zip.
        zipFile = new File(LaserFileUtils.getLaserDir(context), String.format("laser_logs_%s.zip", taskBuilder.logId));
    }

    /**
     * build performs no checks, so fields never set keep Java defaults (0, false, null) until the
     * task runs.
     */
    public static class TaskBuilder {
        int mode;
        int type;
        long timestamp;
        long startTime;
        boolean attachedOnly;
        @Nullable
        String taskType;
        @Nullable
        String taskFrom;
        String logId;
        String sdkVersion;
        String clientInfo;
        @Nullable
        List<File> attachments;
        LaserBody body;
        @Nullable
        UploadListener listener;

        public TaskBuilder setAttachments(@Nullable List<File> files) {
            attachments = files;
            return this;
        }

        public TaskBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public TaskBuilder setClientInfo(String clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public TaskBuilder setListener(@Nullable UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public TaskBuilder setAttachedOnly(boolean attachedOnly) {
            this.attachedOnly = attachedOnly;
            return this;
        }

        public TaskBuilder setBody(LaserBody body) {
            this.body = body;
            return this;
        }

        public TaskBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public TaskBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TaskBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public TaskBuilder setTaskFrom(String taskFrom) {
            this.taskFrom = taskFrom;
            return this;
        }

        public TaskBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public TaskBuilder setTaskType(String taskType) {
            this.taskType = taskType;
            return this;
        }

        public TaskBuilder setLogId(String logId) {
            this.logId = logId;
            return this;
        }

        public LaserUploadTask build() {
            return new LaserUploadTask(this);
        }
    }

    /**
     * Entry point: emits an Analytics start event, registers the task with TaskManager, and wraps
     * the listener so either outcome schedules removal by task id and zip path. It then runs the
     * task on the current thread.
     */
    public static class TaskStarter implements Runnable {

        @NonNull
        private LaserUploadTask task;

        public TaskStarter(LaserUploadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            Map<String, String> extra = new HashMap<>();
            if (task.taskFrom != null) {
                extra.put("task_from", task.taskFrom);
            }
            if (task.taskType != null) {
                extra.put("task_type", task.taskType);
            }
            // This start event always carries mode 1, whatever the task's own mode.
            Analytics.track(new Analytics.Event(task.getLogId(), task.getBody().taskid, 1, task.getType(), 2, null, extra));
            TaskManager.INSTANCE.addTask(task);

            // Captured before setListener, so the wrapper forwards to the caller's listener rather
            // than to itself.
            UploadListener delegate = task.listener;
            task.setListener(new UploadListener() {
                @Override
                public void onFailure(int status, String msg) {
                    if (delegate != null) {
                        delegate.onFailure(status, msg);
                    }
                    // Runs after the caller's callback, so the caller sees the result before
                    // removal is scheduled.
                    TaskManager.INSTANCE.scheduleRemoveTask(task.getBody().taskid, task.zipFile.getAbsolutePath());
                }

                @Override
                public void onSuccess(int status, String msg) {
                    if (delegate != null) {
                        delegate.onSuccess(status, msg);
                    }
                    TaskManager.INSTANCE.scheduleRemoveTask(task.getBody().taskid, task.zipFile.getAbsolutePath());
                }
            });
            // A pending upload calls neither wrapper method, so the task stays registered until a
            // later success or failure.
            task.run();
        }
    }
}
