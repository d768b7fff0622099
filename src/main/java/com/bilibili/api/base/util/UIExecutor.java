/*
 * execute posts to a main-looper Handler, so a command runs later, in posting order, even when
 * called on the main thread.
 */
package com.bilibili.api.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread.
 */
public class UIExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
