/*
 * Three per-process start hooks, each given the context and the current process name; Launch makes
 * both launch hooks empty, so a subclass of it has to supply only bootInProcess and may override
 * either launch hook.
 */
package com.bilibili.base;

import android.content.Context;

/** A library's start step, registered as a router service of this type and run in each process. */
public interface Bootstrap {
    void bootInProcess(Context context, String processName);

    void launchWithUI(Context context, String processName);

    void launchWithWorker(Context context, String processName);

    abstract class Launch implements Bootstrap {
        @Override
        public void launchWithUI(Context context, String processName) {
        }

        @Override
        public void launchWithWorker(Context context, String processName) {
        }
    }
}
