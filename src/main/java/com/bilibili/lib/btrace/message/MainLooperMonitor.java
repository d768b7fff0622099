/*
 * Turns the main looper's text logging into begin and end timing events. start hands one shared
 * LooperPrinter to the host's addMainLooperPrinter, and end removes it and clears all observers.
 * The launching flag keeps repeated start or end calls from adding or removing the printer twice.
 * Each println flips the printer between begin and end, and every registered observer receives the
 * matching dispatchBegin or dispatchEnd.
 */
package com.bilibili.lib.btrace.message;

import android.util.Printer;

import com.bilibili.lib.btrace.BTrace;
import com.bilibili.lib.btrace.BTraceDelegate;
import com.bilibili.lib.btrace.ILooperPrinterHost;

import java.util.ArrayList;
import java.util.Iterator;

public final class MainLooperMonitor {
    public static final MainLooperMonitor INSTANCE = new MainLooperMonitor();
    private MainLooperMonitor() {}

    /**
     * start sets this to true even when no delegate or host exists, so a later start will not
     * retry adding the printer until end runs.
     */
    private static boolean launching = false;
    private final static ArrayList<LooperObserver> observers = new ArrayList<>();

    public final void end() {
        if (launching) {
            BTraceDelegate delegate = BTrace.INSTANCE.getDelegate$tracer_release();
            if (delegate != null) {
                ILooperPrinterHost looperPrinterHost = delegate.getLooperPrinterHost();
                if (looperPrinterHost != null) {
                    looperPrinterHost.removeMainLooperPrinter(printer);
                }
            }
            observers.clear();
        }
        launching = false;
    }

    public final void registerObserver(LooperObserver observer) {
        observers.add(observer);
    }

    public final void start() {
        if (!launching) {
            BTraceDelegate delegate = BTrace.INSTANCE.getDelegate$tracer_release();
            if (delegate != null) {
                ILooperPrinterHost looperPrinterHost = delegate.getLooperPrinterHost();
                if (looperPrinterHost != null) {
                    looperPrinterHost.addMainLooperPrinter(printer);
                }
            }
        }
        launching = true;
    }

    public final void unregisterObserver(LooperObserver observer) {
        observers.remove(observer);
    }

    private static final LooperPrinter printer = new LooperPrinter();

    public static final class LooperPrinter implements Printer {
        private boolean begin = true;
        private long wallBegin;

        @Override
        public void println(String str) {
            // Assumes calls strictly alternate: the first println counts as a begin, the second as
            // an end, and so on.
            dispatch(begin);
            begin = !begin;
        }

        /**
         * wallBegin is stamped inside the loop, so with several observers each begin call gets its
         * own timestamp and every end call reuses the last one; with no observers wallBegin keeps
         * its old value.
         */
        private void dispatch(boolean isBegin) {
            Iterator iterator = observers.iterator();
            while (iterator.hasNext()) {
                LooperObserver next = (LooperObserver) iterator.next();
                if(isBegin) {
                    wallBegin = System.currentTimeMillis();
                    next.dispatchBegin(wallBegin);
                } else {
                    next.dispatchEnd(wallBegin,System.currentTimeMillis());
                }
            }
        }

        public final boolean getBegin() {
            return begin;
        }

        public final void setBegin(boolean begin) {
            this.begin = begin;
        }

        public final long getWallBegin() {
            return wallBegin;
        }

        public final void setWallBegin(long wallBegin) {
            this.wallBegin = wallBegin;
        }
    }
}
