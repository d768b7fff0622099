package com.bilibili.lib.image2.common.executors;

import androidx.annotation.RestrictTo;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Used to run handler task in android framework.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface HandlerExecutorService extends ScheduledExecutorService {

    /**
     * Stops the handler thread.
     */
    void quit();

    /**
     * Checks whether we are on the thread on which this handler only listens
     * for messages.
     *
     * @return boolean Whether we are on the current thread
     */
    boolean isHandlerThread();

}
