/*
 * One shared worker thread named upos-single; runnables passed to execute run one at a time, in
 * the order they were given.
 */
package com.bilibili.upos.videoupload.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Database writes and pauses of uploads, one at a time. */
public final class UploadSingleThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> new Thread(r, "upos-single"));

    private UploadSingleThreadExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
