/*
 * Lazily builds one shared networking singleton that hands out a thread pool, a UI executor and an
 * on-disk cache through static getters. The pool size comes from an A/B config flag and the CPU
 * count. The cache size scales with the maximum heap. The cache directory is chosen from external
 * or internal app storage on first use.
 */
package com.bilibili.api.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.bilibili.api.base.ok.BiliCache;
import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.foundation.Foundation;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.android.log.BLog;

public class NetworkManager {

    private static final int NETWORKER_SIZE;
    private static final int CPU_COUNT;
    @SuppressLint("long2int")
    private static final int DEFAULT_DISK_USAGE_BYTES;
    private static final long MAX_HEAP_SIZE;
    private static final String OKRETRO_CACHE_DIR = "okretro";

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        NETWORKER_SIZE = getThreadControl();
        MAX_HEAP_SIZE = Runtime.getRuntime().maxMemory();
        // This is the larger of 8 MiB and one thirty-second of the maximum heap. For example, a
        // 256 MiB heap gives 8 MiB and a 512 MiB heap gives 16 MiB.
        DEFAULT_DISK_USAGE_BYTES = Math.max(8 << 20, (int) (MAX_HEAP_SIZE / 32));
    }

    private static volatile NetworkManager sInstance;

    private BiliCache diskCache;
    private final ExecutorService executor = createExecutorService();
    private final UIExecutor uiExecutor = new UIExecutor();

    private NetworkManager() {
    }

    /**
     * Prefers the external cache directory when storage is mounted and that directory exists, and
     * otherwise falls back to internal cache. Exceptions from either lookup are logged and lead to
     * the fallback.
     */
    private BiliCache createDiskCache(Context context) {
        File cacheDirectory = null;
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            BLog.e(e.getMessage(), e);
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalCacheDir = null;
            try {
                externalCacheDir = context.getExternalCacheDir();
            } catch (Exception e) {
                BLog.e(e.getMessage(), e);
            }
            if (externalCacheDir != null) {
                cacheDirectory = new File(context.getExternalCacheDir(), OKRETRO_CACHE_DIR);
            }
        }

        if (cacheDirectory == null) {
            cacheDirectory = new File(context.getCacheDir(), OKRETRO_CACHE_DIR);
        }
        // A plain file sitting at the cache path is removed so the directory can be created in its
        // place.
        if (!cacheDirectory.isDirectory()) {
            cacheDirectory.delete();
            cacheDirectory.mkdirs();
        }
        return new BiliCache(cacheDirectory, DEFAULT_DISK_USAGE_BYTES);
    }

    /**
     * The cache is built on first request from the app context held by Foundation, not from a
     * context passed to init.
     */
    private BiliCache getDiskCache() {
        if (diskCache == null) {
            synchronized (NetworkManager.class) {
                if (diskCache == null) {
                    diskCache = createDiskCache(Foundation.instance().getApp());
                }
            }

        }
        return diskCache;
    }

    @SuppressLint("NewThread")
    private static ExecutorService createExecutorService() {
        // A thread beyond the core count is started only once the 256-slot queue is full. If the
        // queue is full and all threads are busy, the oldest queued task is silently dropped. The
        // extra thread exits after 30 seconds idle.
        return new ThreadPoolExecutor(NETWORKER_SIZE, NETWORKER_SIZE + 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(256), new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "OkHttpExecutor #" + threadCounter.getAndIncrement());
                    }
                }, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static BiliCache getBiliCache() {
        return instance().getDiskCache();
    }


    public static ExecutorService getNetWorkExecutor() {
        return instance().executor;
    }

    /**
     * With the flag on or missing, an 8-core device gets 8 threads. With the flag off, it gets 4.
     * A config failure falls back to at least 2 threads.
     */
    private static int getThreadControl() {
        int size;
        try {
            if ((Boolean) ConfigManager.ab().get("thread_control", true)) {
                size = Math.max(CPU_COUNT, 2);
            } else {
                size = Math.min(CPU_COUNT, 4);
            }
        } catch (NullPointerException | ExceptionInInitializerError e) {
            size = Math.max(CPU_COUNT, 2);
            BLog.e(e.getMessage(), e);
        }
        return size;
    }

    public static UIExecutor getUIExecutor() {
        return instance().uiExecutor;
    }

    private static NetworkManager instance() {
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    @Deprecated
    public static void init(Context context) {
    }

}
