/*
 * Creates, caches and drives resumable file uploads. A Builder takes either a file path or a
 * stored task id plus settings. build or build2 turns these into an UploadTaskInfo, either new and
 * persisted on the single worker thread or reloaded from UploadTaskDao, picks a step-task factory,
 * and caches the task by id. Each task wraps one IStepTask whose events reach the registered
 * callbacks through a DefaultUploadEventHandler. start, pause, delete and network-driven interrupt
 * flip flags under the task's lock, then queue the step-task work on another thread, where running
 * is checked again before acting.
 */
package com.bilibili.upos.videoupload;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.upos.fasttrans.internal.EncodeStepTaskFactoryImpl;
import com.bilibili.upos.videoupload.callback.DefaultUploadCallback;
import com.bilibili.upos.videoupload.callback.ForwardUploadCallback;
import com.bilibili.upos.videoupload.callback.ForwardUploadNetworkListener;
import com.bilibili.upos.videoupload.callback.UploadCallback;
import com.bilibili.upos.videoupload.callback.UploadNetworkListener;
import com.bilibili.upos.videoupload.callback.UploadResumeStrategy;
import com.bilibili.upos.videoupload.callback.UploadTaskInterceptor;
import com.bilibili.upos.videoupload.db.UploadTaskDao;
import com.bilibili.upos.videoupload.internal.IStepTask;
import com.bilibili.upos.videoupload.internal.StandardStepTaskFactoryImpl;
import com.bilibili.upos.videoupload.internal.StepTaskFactory;
import com.bilibili.upos.videoupload.internal.UploadSingleThreadExecutor;
import com.bilibili.upos.videoupload.internal.event.DefaultUploadEventHandler;
import com.bilibili.upos.videoupload.internal.event.UploadEventSender;
import com.bilibili.upos.videoupload.utils.ForwardUpOSTracker;
import com.bilibili.upos.videoupload.utils.LogUtils;
import com.bilibili.upos.videoupload.utils.UpOSTracker;
import com.bilibili.upos.videoupload.utils.UploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UpOS 上传接口，用于创建上传任务
 */
public class UpOSTask {

    // 缓存上传任务，按 taskId 索引
    private static ConcurrentHashMap<String, UpOSTask> mCachedUploadTasksById = new ConcurrentHashMap<String, UpOSTask>(2);

    /**
     * Keyed by the tracker's class, so registering two trackers of the same class keeps only the
     * last one.
     */
    private static final Map<Class<? extends UpOSTracker>, UpOSTracker> trackers = new HashMap<>(1);
    public static final UpOSTracker forwardTracker = new ForwardUpOSTracker(trackers.values());

    /**
     * Used by build and build2 only when the Builder was given no provider; init never resets it
     * to null.
     */
    private static UploadProvider defaultProvider = null;

    private Context context;

    // task info
    private UploadTaskInfo taskInfo;
    // receive ret with threads
    private DefaultUploadEventHandler mEventHandler;

    // process step task
    private IStepTask stepTask;
    private boolean running;
    /**
     * Starts true, so a task that was never started counts as paused, and handleNetworkChange,
     * which resumes only when interrupted && !paused, will not start it on its own.
     */
    private boolean paused = true;
    /**
     * Set only by interrupt on a network change; start clears it, and it is what lets
     * handleNetworkChange restart the task later.
     */
    private boolean interrupted;
    /**
     * Once true it stays true: start returns early when deleted, so its reset to false never runs
     * on a deleted task.
     */
    private boolean deleted;

    /**
     * Read in handleNetworkChange; when null, only a change to network 1 resumes an interrupted
     * task.
     */
    private UploadResumeStrategy resumeStrategy = null;

    private List<UploadCallback> uploadCallbacks;
    private List<UploadNetworkListener> networkListeners;
    /**
     * Holds this task and is registered with ConnectivityMonitor in the constructor; network
     * events then reach handleNetworkChange.
     */
    private ConnectivityMonitor.OnNetworkChangedListener networkChangedListener = new UpOSNetworkChangeListener(this);
    /**
     * start adds this callback and it removes itself on success or failure, so a later start
     * registers it again; both paths clear running so start is allowed to run once more.
     */
    private final UploadCallback defaultCallback = new DefaultUploadCallback() {
        @Override
        public void onSuccess(UploadTaskInfo info, String etag) {
            UpOSTask.this.running = false;
            // Queued on the single-thread executor so the row delete runs in order after any
            // insert or update that insertInWorker queued earlier.
            UploadSingleThreadExecutor.execute(() -> deleteRecord(info));
            UpOSTask.this.removeUploadCallback(this);
        }

        @Override
        public void onFail(UploadTaskInfo info, int ret) {
            UpOSTask.this.running = false;
            UpOSTask.this.removeUploadCallback(this);
        }

        private void deleteRecord(UploadTaskInfo info) {
            mCachedUploadTasksById.remove(info.getId());
            UploadTaskDao.instance(UpOSTask.this.context).delete(UpOSTask.this.taskInfo.getId());
        }
    };
    private UploadNetworkListener networkListener;

    /**
     * @param callback tracker 监听
     */
    public static void init(Context context, @Nullable UpOSTracker callback) {
        // A null tracker is ignored; registered trackers are never removed here.
        if (callback != null) {
            trackers.put(callback.getClass(), callback);
        }
    }

    /**
     * Also installs a fallback provider; passing null keeps whatever default was set before.
     */
    public static void init(Context context, @Nullable UpOSTracker tracker, @Nullable UploadProvider provider) {
        init(context, tracker);
        if (provider != null) {
            defaultProvider = provider;
        }
    }

    /**
     * createTask，配置了 meta profile 时使用边传边转
     */
    private static @Nullable
    UpOSTask build2(Builder builder) {
        // Same as build, except that a non-empty meta profile forces EncodeStepTaskFactoryImpl and
        // replaces any factory set on the Builder. The meta profile may come from the new file's
        // Builder or, on resume, from storage or the Builder.
        LogUtils.logInfo("Create upload task, id: " + builder.taskId + ", file: " + builder.file
                + ", profile: " + builder.profile
                + ", meta profile: " + builder.mMetaProfile
                + ", meta url: " + builder.metaUrl
        );
        // The cache is checked before anything else, so a hit returns the existing task unchanged
        // and ignores every other Builder setting: provider, profile, interceptor and strategy.
        if (builder.taskId != null) {
            UpOSTask task = mCachedUploadTasksById.get(builder.taskId.toString());
            if (task != null) {
                LogUtils.logInfo("Create upload task by id: " + builder.taskId + ", hit cache!!!");
                return task;
            }
        }
        // A provider set on the Builder wins over the default; if neither exists the build fails
        // with null.
        if (builder.provider == null && UpOSTask.defaultProvider != null) {
            builder.provider = defaultProvider;
        }
        if (builder.provider == null) {
            LogUtils.logError("You should set a UploadProvider");
            return null;
        }

        UploadTaskInfo taskInfo;
        // A non-empty file path makes a new task; otherwise the task is reloaded by taskId.
        if (!TextUtils.isEmpty(builder.file)) {
            LogUtils.logInfo("Create upload task by file: " + builder.file);
            taskInfo = new UploadTaskInfo(builder.file, builder.provider);
            taskInfo.setProfile(builder.profile);

            // Both null and "" count as no meta profile, so the Builder's factory is kept.
            if (builder.mMetaProfile != null && !builder.mMetaProfile.isEmpty()) {
                taskInfo.setMetaProfile(builder.mMetaProfile);
                builder.stepTaskFactory = new EncodeStepTaskFactoryImpl();
            }
            taskInfo.setMetaUrl(builder.metaUrl);
            taskInfo.setFrom(builder.from);
            // Persistence is only queued, so build2 returns before the database row exists.
            insertInWorker(builder.context, taskInfo);
        } else {
            LogUtils.logInfo("Create upload task by id: " + builder.taskId);
            long before = SystemClock.elapsedRealtime();
            // The lookup runs on the caller's thread; the elapsed time is logged for that reason.
            taskInfo = UploadTaskDao.instance(builder.context).query(builder.taskId.toString());
            LogUtils.logDebug("Query task when creating upload task by task id, takes "
                    + (SystemClock.elapsedRealtime() - before) + " ms.");
            if (taskInfo == null) {
                LogUtils.logError("Create upload task by id: " + builder.taskId + "fail!!!");
                return null;
            }
            // 恢复上传任务，重置 provider
            taskInfo.uploadProvider = builder.provider;
            // Stored values win; Builder values only fill a profile, meta profile or meta url that
            // was saved empty.
            if (TextUtils.isEmpty(taskInfo.getProfile())) {
                taskInfo.setProfile(builder.profile);
            }
            if (TextUtils.isEmpty(taskInfo.getMetaProfile())) {
                taskInfo.setMetaProfile(builder.mMetaProfile);
            }
            String metaProfile = taskInfo.getMetaProfile();
            // Checked after merging, so a meta profile that was already stored also selects the
            // encode factory.
            if (metaProfile != null && !metaProfile.isEmpty()) {
                builder.stepTaskFactory = new EncodeStepTaskFactoryImpl();
            }
            if (TextUtils.isEmpty(taskInfo.getMetaUrl())) {
                taskInfo.setMetaUrl(builder.metaUrl);
            }

            // Progress is set up only on the resume path.
            taskInfo.initProgress();
        }

        // 免鉴权的 key 和 secret key
        taskInfo.ak = builder.ak;
        // Key, secret and biz come from the Builder on both paths, not from storage; a Builder
        // without setNoAuth or setBiz leaves them null.
        taskInfo.sk = builder.sk;
        taskInfo.mBiz = builder.mBiz;
        taskInfo.setDisableMergeProfile(builder.disableMergeProfile);

        taskInfo.setResolution(builder.resolution);
        // progressInterval is 1000 unless the Builder changed it.
        taskInfo.setProgressInterval(builder.progressInterval);

        // The factory must be on taskInfo before the constructor, because createStepTask reads it
        // there.
        if (builder.stepTaskFactory != null) {
            taskInfo.stepTaskFactory = builder.stepTaskFactory;
        } else {
            taskInfo.stepTaskFactory = new StandardStepTaskFactoryImpl();
        }

        UpOSTask task = new UpOSTask(builder.context, taskInfo, builder.taskInterceptor);
        // The key is the taskInfo id. On resume that is the queried id, so a later Builder with
        // the same id gets this instance back.
        mCachedUploadTasksById.put(task.getId(), task); // cache task
        // Set after construction, so a network change dispatched during construction would see no
        // strategy.
        task.resumeStrategy = builder.uploadResumeStrategy;
        return task;
    }

    /**
     * createTask
     */
    private static @Nullable
    UpOSTask build(Builder builder) {
        // Same flow as build2, but the factory is never switched; a meta profile is only copied,
        // and createStepTask later uses it to choose the encode step task from the factory.
        LogUtils.logInfo("Create upload task, id: " + builder.taskId + ", file: " + builder.file
                        + ", profile: " + builder.profile
                        + ", meta profile: " + builder.mMetaProfile
                        + ", meta url: " + builder.metaUrl
        );
        if (builder.taskId != null) {
            UpOSTask task = mCachedUploadTasksById.get(builder.taskId.toString());
            if (task != null) {
                LogUtils.logInfo("Create upload task by id: " + builder.taskId + ", hit cache!!!");
                return task;
            }
        }
        if (builder.provider == null && UpOSTask.defaultProvider != null) {
            builder.provider = defaultProvider;
        }
        if (builder.provider == null) {
            LogUtils.logError("You should set a UploadProvider");
            return null;
        }

        UploadTaskInfo taskInfo;
        if (!TextUtils.isEmpty(builder.file)) {
            LogUtils.logInfo("Create upload task by file: " + builder.file);
            taskInfo = new UploadTaskInfo(builder.file, builder.provider);
            taskInfo.setProfile(builder.profile);
            // Unlike build2, this is stored as given, even when null or empty.
            taskInfo.setMetaProfile(builder.mMetaProfile);
            taskInfo.setMetaUrl(builder.metaUrl);
            taskInfo.setFrom(builder.from);
            insertInWorker(builder.context, taskInfo);
        } else {
            LogUtils.logInfo("Create upload task by id: " + builder.taskId);
            long before = SystemClock.elapsedRealtime();
            taskInfo = UploadTaskDao.instance(builder.context).query(builder.taskId.toString());
            LogUtils.logDebug("Query task when creating upload task by task id, takes " + (SystemClock.elapsedRealtime() - before) + " ms.");
            if (taskInfo == null) {
                LogUtils.logError("Create upload task by id: " + builder.taskId + "fail!!!");
                return null;
            }
            // 恢复上传任务，重置 provider
            taskInfo.uploadProvider = builder.provider;
            if (TextUtils.isEmpty(taskInfo.getProfile())) {
                taskInfo.setProfile(builder.profile);
            }
            if (TextUtils.isEmpty(taskInfo.getMetaProfile())) {
                taskInfo.setMetaProfile(builder.mMetaProfile);
            }
            if (TextUtils.isEmpty(taskInfo.getMetaUrl())) {
                taskInfo.setMetaUrl(builder.metaUrl);
            }

            taskInfo.initProgress();
        }

        // 免鉴权的 key 和 secret key
        taskInfo.ak = builder.ak;
        taskInfo.sk = builder.sk;
        taskInfo.mBiz = builder.mBiz;
        taskInfo.setDisableMergeProfile(builder.disableMergeProfile);

        taskInfo.setResolution(builder.resolution);
        taskInfo.setProgressInterval(builder.progressInterval);

        if (builder.stepTaskFactory != null) {
            taskInfo.stepTaskFactory = builder.stepTaskFactory;
        } else {
            taskInfo.stepTaskFactory = new StandardStepTaskFactoryImpl();
        }

        UpOSTask task = new UpOSTask(builder.context, taskInfo, builder.taskInterceptor);
        mCachedUploadTasksById.put(task.getId(), task); // cache task
        task.resumeStrategy = builder.uploadResumeStrategy;
        return task;
    }

    /**
     * Each constructor sets exactly one of file or taskId, and that choice decides which build
     * path runs.
     */
    public static class Builder {
        /**
         * Public, like mMetaProfile, ak, sk, mBiz and uploadResumeStrategy, so callers can set it
         * without a setter.
         */
        public StepTaskFactory stepTaskFactory;
        private Context context;
        private String file;
        private String taskId;
        public String mMetaProfile;
        private String profile;
        private String metaUrl;

        // no auth key and secret
        public String ak;
        public String sk;
        public String mBiz;

        private String from;
        private UploadProvider provider;
        private int resolution;
        private int progressInterval = 1000;
        private boolean disableMergeProfile = false;
        private UploadTaskInterceptor taskInterceptor;

        public UploadResumeStrategy uploadResumeStrategy;

        /**
         * Only the application context is kept, so a task can outlive the screen that built it. A
         * null result from getApplicationContext throws IllegalArgumentException.
         */
        public Builder(Context context, String file) { // create task by file
            this.context = context.getApplicationContext();
            if (this.context == null) {
                throw new IllegalArgumentException("Context is null");
            }
            this.context = context.getApplicationContext();
            this.file = file;
        }

        public Builder(Context context, UUID taskId) { // create task by task id
            this.context = context.getApplicationContext();
            if (this.context == null) {
                throw new IllegalArgumentException("Context is null");
            }
            this.context = context.getApplicationContext();
            // Stored as a string so it can be used directly as the cache key and the DAO id.
            this.taskId = taskId.toString();
        }

        public Builder(Context context, long taskId) { // create task by task id
            this.context = context.getApplicationContext();
            if (this.context == null) {
                throw new IllegalArgumentException("Context is null");
            }
            this.context = context.getApplicationContext();
            // A long id becomes its decimal text; for example 42 becomes "42" and matches a cache
            // entry whose id is "42".
            this.taskId = taskId + "";
        }

        public Builder setProvider(UploadProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setProfile(String profile) {
            this.profile = profile;
            return this;
        }

        public Builder setMetaProfile(String metaProfile) {
            this.mMetaProfile = metaProfile;
            return this;
        }

        public Builder setMetaUrl(String metaUrl) {
            this.metaUrl = metaUrl;
            return this;
        }

        public Builder setBiz(String biz) {
            this.mBiz = biz;
            return this;
        }

        public Builder disableMergeProfile(boolean disableMergeProfile) {
            this.disableMergeProfile = disableMergeProfile;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setResolution(int resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setProgressInterval(int progressInterval) {
            this.progressInterval = progressInterval;
            return this;
        }

        /**
         * Both values are copied into taskInfo.ak and taskInfo.sk at build time.
         */
        public Builder setNoAuth(String key, String secret) {
            this.ak = key;
            this.sk = secret;
            return this;
        }

        /**
         * 设置后由拦截器创建分步任务
         */
        public Builder setTaskInterceptor(UploadTaskInterceptor taskInterceptor) {
            // When set, createStepTask returns the interceptor's step task and skips factory and
            // profile selection.
            this.taskInterceptor = taskInterceptor;
            return this;
        }

        public Builder setUploadResumeStrategy(UploadResumeStrategy strategy) {
            this.uploadResumeStrategy = strategy;
            return this;
        }

        /**
         * May return null when there is no provider or no stored task, and may return a task
         * already cached under the same id.
         */
        public @Nullable
        UpOSTask build() {
            return UpOSTask.build(this);
        }

        @Nullable
        public UpOSTask build2() {
            return UpOSTask.build2(this);
        }
    }

    /**
     * The event sender is wired before any start can run, so step events always have a handler.
     * The network type is recorded here, so the first handleNetworkChange has a previous value to
     * compare with.
     */
    private UpOSTask(Context context, UploadTaskInfo taskInfo, UploadTaskInterceptor interceptor) {
        this.context = context;
        this.taskInfo = taskInfo;

        mEventHandler = new DefaultUploadEventHandler();
        stepTask = createStepTask(context, taskInfo, interceptor);
        stepTask.setUploadEventSender(new UploadEventSender(mEventHandler));

        // 添加网络监听
        ConnectivityMonitor.getInstance().register(networkChangedListener);
        taskInfo.setNetType(UploadUtils.getNetType());
        taskInfo.setNetTypeDetail(UploadUtils.getNetTypeDetail());
    }

    /**
     * The order is interceptor first, then a whole-file step task, then the encode-upload step
     * task.
     */
    private IStepTask createStepTask(Context context, UploadTaskInfo taskInfo, UploadTaskInterceptor interceptor) {
        if (interceptor != null) return interceptor.intercept(context, taskInfo);
        // For example, profile "ugcupos/st-android" with meta profile "x" still gets the
        // whole-file step task, as does any profile when the meta profile is empty.
        if ("ugcupos/st-android".equals(taskInfo.getProfile()) || TextUtils.isEmpty(taskInfo.getMetaProfile())) {
            return taskInfo.stepTaskFactory.createWholeStepTask(context, taskInfo);
        }
        // 边传边转
        IStepTask task = taskInfo.stepTaskFactory.createEncodeUploadStepTask(context, taskInfo);
        // A factory that cannot build the encode step task returns null here, and construction
        // fails with a RuntimeException.
        if (task == null) {
            throw new RuntimeException("边传边转前要调用 UpOSTask.Builder().setMetaProfile(metaProfile: String)");
        }
        return task;
    }

    /**
     * 删除上传任务，每个任务只能删除一次
     */
    public synchronized void delete() {
        // Deleting is idempotent: a second call returns here.
        if (deleted) {
            return;
        }
        // running is cleared first, so a startStepTask still queued on the pool sees it and does
        // nothing.
        running = false;
        deleted = true;
        // The cancel and the database delete run later on the single worker thread, in order after
        // any pending insert or update.
        cancelAsync();
        if (mCachedUploadTasksById.get(taskInfo.getId()) != null) {
            mCachedUploadTasksById.remove(taskInfo.getId());
        }
    }

    /**
     * @return 当前上传任务是否已失效
     */
    public boolean isExpired() {
        return taskInfo.isExpired();
    }

    public long getFileLength() {
        return taskInfo.getFileLength();
    }

    public String getId() {
        return taskInfo.getId();
    }

    public String getFilePath() {
        return taskInfo.getFilePath();
    }

    public int getStatus() {
        return taskInfo.getStatus();
    }

    public UploadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getResultFile() {
        // The file name is derived from the task's key by treating the key as a URL.
        return UploadUtils.getFileNameFromUrl(taskInfo.getKey());
    }

    /**
     * 重新开始或开始
     */
    public synchronized void start() {
        // Does nothing while running or after delete; pause, interrupt or a final callback must
        // clear running before start works again.
        if (deleted || running) {
            return;
        }
        LogUtils.logInfo("UpOS start");
        // 结束时重置运行状态，成功后清除缓存和数据库记录
        addUploadCallback(defaultCallback);
        running = true;
        deleted = false;
        paused = false;
        interrupted = false;
        // 检查是否需要重新上传
        if (taskInfo.needReupload()) {
            taskInfo.reset(context);
        } else if (taskInfo.getNetType() == 2
                && !taskInfo.isFreeTrafic()
                && taskInfo.uploadProvider.isFreeData()) {
            // 网络类型 2 且当前未免流，重新上传
            taskInfo.reset(context);
        }

        // Runs on the provider's pool. startStepTask checks running again, so a pause that lands
        // before the pool runs it turns this into a no-op.
        taskInfo.uploadProvider.threadPoolExecutor().execute(() -> startStepTask());
    }

    /**
     * 暂停
     */
    public synchronized void pause() {
        // Returns early when already paused or deleted. The real pause is queued, and
        // pauseStepTask skips it if start sets running again first.
        if (paused || deleted) {
            return;
        }
        running = false;
        paused = true;
        UploadSingleThreadExecutor.execute(() -> pauseStepTask());
    }

    /**
     * 因网络变化中断上传，网络恢复后可自动续传
     */
    private synchronized void interrupt() {
        // Unlike pause, paused is left alone, so handleNetworkChange may later resume a task
        // stopped this way.
        if (interrupted || deleted) {
            return;
        }
        running = false;
        interrupted = true;
        // Queued on the single-thread executor; pauseIfIdle skips the pause if the task was
        // restarted in the meantime.
        UploadSingleThreadExecutor.execute(() -> pauseIfIdle());
    }

    /**
     * The list and the ForwardUploadCallback over it are created on the first add and installed in
     * the event handler. Null and duplicate callbacks are ignored.
     */
    public synchronized void addUploadCallback(UploadCallback pCallback) {
        if (pCallback == null) {
            return;
        }
        if (uploadCallbacks == null) {
            uploadCallbacks = new ArrayList<>(2);
            mEventHandler.setUploadCallback(new ForwardUploadCallback(uploadCallbacks));
        }
        if (!uploadCallbacks.contains(pCallback)) {
            uploadCallbacks.add(pCallback);
        }
    }

    public synchronized void removeUploadCallback(UploadCallback pCallback) {
        if (uploadCallbacks == null) {
            return;
        }
        // Removing the last callback drops the list and detaches the handler; the next add builds
        // a new list and a new forwarder.
        uploadCallbacks.remove(pCallback);
        if (uploadCallbacks.isEmpty()) {
            clearUploadCallback();
        }
    }

    public synchronized void clearUploadCallback() {
        if (uploadCallbacks != null) {
            uploadCallbacks.clear();
            uploadCallbacks = null;
            mEventHandler.setUploadCallback(null);
        }
    }

    /**
     * Same pattern as callbacks, but the forwarder is kept in networkListener for
     * handleNetworkChange instead of being given to the event handler.
     */
    public synchronized void addUploadNetworkListener(UploadNetworkListener pListener) {
        if (pListener == null) {
            return;
        }
        if (networkListeners == null) {
            networkListeners = new ArrayList<>(2);
            networkListener = new ForwardUploadNetworkListener(networkListeners);
        }
        if (!networkListeners.contains(pListener)) {
            networkListeners.add(pListener);
        }
    }

    public synchronized void removeUploadNetworkListener(UploadNetworkListener pListener) {
        if (networkListeners == null) {
            return;
        }
        networkListeners.remove(pListener);
        if (networkListeners.isEmpty()) {
            clearUploadNetworkListener();
        }
    }

    public synchronized void clearUploadNetworkListener() {
        if (networkListeners != null) {
            networkListeners.clear();
            networkListeners = null;
            networkListener = null;
        }
    }

    /**
     * Not synchronized; the new strategy applies from the next network change.
     */
    public void updateUploadResumeStrategy(UploadResumeStrategy strategy) {
        resumeStrategy = strategy;
    }

    /**
     * 开始上传
     */
    private void startStepTask() {
        // Only the flag check holds the lock; stepTask.start runs outside it so other synchronized
        // calls are not blocked while the upload starts.
        synchronized (this) {
            if (!running) {
                return;
            }
        }
        stepTask.start();
    }

    /**
     * 暂停上传
     */
    private void pauseStepTask() {
        // Skips the pause when start has set running again since pause queued this call.
        synchronized (this) {
            if (running) {
                return;
            }
        }
        stepTask.pause();
    }

    /**
     * 取消异步任务
     */
    private synchronized void cancelAsync() {
        UploadSingleThreadExecutor.execute(() -> cancelStepTask());
    }

    /**
     * 取消上传任务
     */
    private void cancelStepTask() {
        // Cancel first, then remove the row; both run on the single worker thread, after any
        // earlier queued insert or update.
        stepTask.cancel();
        UploadTaskDao.instance(context).delete(taskInfo.getId());
    }

    /**
     * 空闲才暂停
     */
    private void pauseIfIdle() {
        // Same check as pauseStepTask; used by interrupt so a quick restart after a network drop
        // is not paused afterwards.
        synchronized (this) {
            if (running) {
                return;
            }
        }
        stepTask.pause();
    }

    /**
     * 插入数据在工作线程
     *
     * @param pTaskInfo need persist info
     */
    private static void insertInWorker(Context context, @NonNull UploadTaskInfo pTaskInfo) {
        // Insert, then delete or update, both queued on the single thread. The status is read when
        // the job runs, so a task that reached status 5 by then has its row removed.
        UploadSingleThreadExecutor.execute(() -> {
            LogUtils.logInfo("insert result : " + UploadTaskDao.instance(context).insert(pTaskInfo) + ", latest status :" + pTaskInfo.getStatus());
            // 状态 5 时删除记录，否则更新
            if (pTaskInfo.getStatus() == 5) {
                UploadTaskDao.instance(context).delete(pTaskInfo.getId());
            } else {
                UploadTaskDao.instance(context).update(pTaskInfo);
            }
        });
    }

    /**
     * 根据网络切换情况来决定暂停，恢复等等
     */
    private void handleNetworkChange(int changeTo) {
        // The old type is saved before refreshing, so both it and the new type can go to the
        // resume strategy.
        int lastNetwork = taskInfo.getNetType();
        // 更新网络类型，以及细分类型
        taskInfo.setNetType(UploadUtils.getNetType());
        taskInfo.setNetTypeDetail(UploadUtils.getNetTypeDetail());

        int currentNetwork = taskInfo.getNetType();
        // The same random value r is passed to each log call made for this one change.
        double r = Math.random();
        LogUtils.logInfo("OnNetworkChanged " + lastNetwork + "=>" + currentNetwork, taskInfo, r);

        // 这里做一层状态守护，状态 6 不处理
        if (taskInfo.getStatus() == 6) {
            return;
        }

        // 判断如果没网，则暂停，有免流用免流
        if (changeTo == 3) { // 断网暂停
            // running is read without the lock; interrupt re-checks its own flags under the lock.
            if (running) {
                interrupt();
            }
            if (networkListener != null) {
                networkListener.onChangeToNoNet(this);
            }
            // The callbacks are copied under the lock and called outside it, so a callback that
            // removes itself does not disturb the loop.
            List<UploadCallback> callbacksSnapshot = null;
            synchronized (this) {
                if (uploadCallbacks != null) {
                    callbacksSnapshot = new ArrayList<>(uploadCallbacks);
                }
            }
            if (callbacksSnapshot != null) {
                for (UploadCallback callback : callbacksSnapshot) {
                    if (callback != null) {
                        // Each callback gets a speed of 0 and Long.MAX_VALUE as the second value.
                        callback.onSpeed(this.getTaskInfo(), 0, Long.MAX_VALUE);
                    }
                }
            }
        } else {
            // Network 1 only notifies listeners. Other networks continue the upload only when both
            // the task and the provider report free data; otherwise a running upload is
            // interrupted.
            if (changeTo == 1) { // wifi
                if (networkListener != null) {
                    networkListener.onChangeToWifiNet(this);
                }
            } else if (taskInfo.isFreeTrafic() && taskInfo.uploadProvider.isFreeData()) {
                if (networkListener != null) {
                    networkListener.onChangeToFreeMobile(this);
                }
            } else {
                // 非免流的移动网络: pause
                if (running) {
                    interrupt();
                }
                if (networkListener != null) {
                    networkListener.onChangeToNonFreeMobile(this);
                }
            }
            LogUtils.logInfo("OnNetworkChanged mInterrupted " + interrupted + " mPaused " + paused);
            // 仅恢复因网络变化中断且未被手动暂停的任务
            if (interrupted && !paused) {
                if (resumeStrategy != null) {
                    if (resumeStrategy.resumeOnNetChange(lastNetwork, currentNetwork)) {
                        LogUtils.logInfo("OnNetworkChanged strategy start", taskInfo, r);
                        start();
                    }
                } else if (changeTo == 1) {
                    LogUtils.logInfo("OnNetworkChanged NET_WIFI start", taskInfo, r);
                    start();
                }
            }
        }
    }

    /**
     * 将网络变化分发给上传任务处理
     */
    public static void dispatchNetworkChange(UpOSTask task, int changeTo) {
        // Runs on the caller's thread. Only the interrupt, start and snapshot steps take the
        // task's lock.
        task.handleNetworkChange(changeTo);
    }

}
