/*
 * Measures how late a background thread's 300 ms timer actually fires, as a sign of CPU scheduling
 * delay. start() launches a HandlerThread and posts a runnable that reschedules itself. Each run
 * compares uptime against the previous run, and lateness over 50 ms is logged and added to the
 * message tracer's recorder. stop() quits the looper and clears the shared static handler, so the
 * next run stops rescheduling.
 */
package com.bilibili.lib.btrace.check;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.message.MessageTracer;
import com.bilibili.lib.btrace.message.Record;

public final class CheckTime {

    public static final CheckTime INSTANCE = new CheckTime();

    private static final String TAG = "btrace-check-time";
    private static Handler handler;
    private static long lastCheckTime;

    private static final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = SystemClock.uptimeMillis();
            // Example: if the previous run was at 1000 and this one is at 1380, the delay is 80,
            // which is over 50 and gets recorded. At 1320 the delay is 20 and is ignored.
            long delay = currentTimeMillis - lastCheckTime - 300;
            if (delay > 50) {
                Logger.w(TAG, "cpu dispatch delay " + delay + "ms");
                MessageTracer.INSTANCE.getRecorder().addDelayRecord(
                        new Record.DelayCpuDispatchRecord((int) delay));
            }
            lastCheckTime = currentTimeMillis;
            // Reads the static field once, so a null written by stop() between the check and the
            // post cannot reach postDelayed.
            Handler h = handler;
            if (h != null) {
                h.postDelayed(this, 300);
            }
        }
    };

    private CheckTime() {
    }

    public final void start() {
        // The baseline is set before the first post, so the first delay is measured from start().
        lastCheckTime = SystemClock.uptimeMillis();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Handler h = new Handler(handlerThread.getLooper());
        handler = h;
        h.postDelayed(checkRunnable, 300);
    }

    public final void stop() {
        Handler h = handler;
        if (h != null) {
            Looper looper = h.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
        handler = null;
    }
}
