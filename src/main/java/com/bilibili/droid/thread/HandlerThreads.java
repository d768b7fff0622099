/*
 * Creates one Handler per fixed slot on first use and caches it; every slot except the main one
 * gets its own background-priority HandlerThread, and work can be posted to or run on a chosen
 * slot.
 */
package com.bilibili.droid.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/** Shared handlers: 0 the main thread, 1 background work, 2 a second background thread, 3 I/O. */
public final class HandlerThreads {
    private static final String[] NAMES = {"main", "bili-background", "bili-background2", "bili-io"};
    /**
     * A slot stays null until first requested; once set, it is never replaced and its thread is
     * never quit.
     */
    private static final Handler[] HANDLERS = new Handler[NAMES.length];

    private HandlerThreads() {
    }

    /**
     * Synchronized so that two callers cannot each start a thread for the same slot; a which
     * outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized Handler getHandler(int which) {
        Handler handler = HANDLERS[which];
        if (handler == null) {
            Looper looper;
            if (which == 0) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread(NAMES[which], Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                // getLooper blocks until the new thread has prepared its looper, so the Handler
                // below always gets one.
                looper = thread.getLooper();
            }
            handler = HANDLERS[which] = new Handler(looper);
        }
        return handler;
    }

    public static void post(int which, Runnable r) {
        getHandler(which).post(r);
    }

    /** Runs r at once when called on that thread, else posts it there. */
    public static void runOn(int which, Runnable r) {
        Handler handler = getHandler(which);
        // Running inline means r finishes before runOn returns, while a posted r runs later, after
        // any work already queued.
        if (Looper.myLooper() == handler.getLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
