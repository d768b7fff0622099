/*
 * Watches a Looper for messages that take too long to dispatch. monitorTarget installs a Monitor
 * as the Looper's message-logging Printer. The Looper prints once before and once after each
 * message, and Monitor treats these calls as alternating start and end. A start posts a
 * TriggerRunnable on a separate HandlerThread to run after timeOut milliseconds, and an end
 * removes it, so the listener fires only when a message is still running once the delay passes.
 * getMessageCallback is a standalone helper that pulls a name out of a log line.
 */
package com.bilibili.droid.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class LooperTimeOutMonitor {

    public static final LooperTimeOutMonitor INSTANCE = new LooperTimeOutMonitor();

    private LooperTimeOutMonitor() {}

    /**
     * Takes the text before the first ':', drops everything up to and including its first space,
     * then keeps what precedes the first '@'. Example: 'x y@z: 1' gives 'y'. Null input returns
     * null. A missing '@' makes substring throw, which is caught, and the whole message is
     * returned. A missing space keeps the segment from its start.
     */
    public final String getMessageCallback(String message) {
        try {
            if (message != null) {
                String separator = ":";
                List<String> messageSplit = StringsKt.split(message, new String[]{separator}, false, 0);
                String callbackPrefixStr = messageSplit.get(0);
                int start = StringsKt.indexOf(callbackPrefixStr, " ", 0, false);
                String callbackStr = callbackPrefixStr.substring(start + 1);
                int end = StringsKt.indexOf(callbackStr, "@", 0, false);
                return callbackStr.substring(0, end);
            }
        } catch (Exception e) {
        }
        return message;
    }

    // timeOut as ms
    public final void monitorTarget(Looper target, String threadName, long timeOut, Function3<? super Looper, ? super String, ? super String, Unit> timeOutListener) {
        // Each call starts its own HandlerThread, so monitoring several Loopers creates one
        // watcher thread per Looper. setMessageLogging replaces any Printer already set on the
        // target.
        HandlerThread handlerThread = new HandlerThread("handler-thread-monitor");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        target.setMessageLogging(new Monitor(handler, threadName, timeOut, target, timeOutListener));
    }

    public static final class Monitor implements Printer {

        private final Handler handler;
        private final String threadName;
        private final long timeOut;
        private final Looper target;
        private final Function3<Looper, String, String, Unit> timeOutListener;
        private boolean isStartMessage;
        private TriggerRunnable triggerRunnable;

        public Monitor(Handler handler, String threadName, long timeOut, Looper target, Function3<? super Looper, ? super String, ? super String, Unit> timeOutListener) {
            this.handler = handler;
            this.threadName = threadName;
            this.timeOut = timeOut;
            this.target = target;
            this.timeOutListener = (Function3<Looper, String, String, Unit>) timeOutListener;
            boolean isStartMessage = true;
            this.isStartMessage = isStartMessage;
        }

        @Override
        public void println(String x) {
            // Relies on calls strictly alternating, beginning with a start. println runs on the
            // target Looper's thread, which alone flips this flag.
            dispatchMessage(isStartMessage, x);
            isStartMessage = !isStartMessage;
        }

        private final void dispatchMessage(boolean isStartMessage, String message) {
            if (isStartMessage) {
                scheduleTimeout(message);
            } else {
                cancelTimeout();
            }
        }

        private final void scheduleTimeout(String message) {
            // One TriggerRunnable is reused for every message, so removeCallbacks clears any
            // pending post of it, and setX overwrites the text the listener will receive.
            if (triggerRunnable == null) {
                triggerRunnable = new TriggerRunnable(threadName, target, timeOutListener);
            }
            triggerRunnable.setX(message);
            handler.postDelayed(triggerRunnable, timeOut);
        }

        private final void cancelTimeout() {
            if (triggerRunnable != null) {
                handler.removeCallbacks(triggerRunnable);
            }
        }

        public final Looper getTarget() {
            return this.target;
        }

        public final String getThreadName() {
            return this.threadName;
        }

        public final long getTimeOut() {
            return this.timeOut;
        }

        public final Function3<Looper, String, String, Unit> getTimeOutListener() {
            return this.timeOutListener;
        }
    }

    public static final class TriggerRunnable implements Runnable {

        private final Looper target;
        private final String threadName;
        private final Function3<Looper, String, String, Unit> timeOutListener;
        private String message;

        public TriggerRunnable(String threadName, Looper target, Function3<? super Looper, ? super String, ? super String, Unit> timeOutListener) {
            this.threadName = threadName;
            this.target = target;
            this.timeOutListener = (Function3<Looper, String, String, Unit>) timeOutListener;
        }

        @Override
        public void run() {
            // Runs on the monitor thread and passes the target Looper, the thread name and the
            // start log line of the slow message.
            timeOutListener.invoke(target, threadName, message);
        }

        public final Looper getTarget() {
            return this.target;
        }

        public final String getThreadName() {
            return this.threadName;
        }

        public final Function3<Looper, String, String, Unit> getTimeOutListener() {
            return this.timeOutListener;
        }

        public final String getX() {
            return this.message;
        }

        public final void setX(String x) {
            this.message = x;
        }
    }
}
