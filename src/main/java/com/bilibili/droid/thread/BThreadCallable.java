/*
 * Wraps a Callable together with the pool id, pool name and task number it was submitted under.
 * call simply delegates, so results and exceptions pass through unchanged while the metadata stays
 * readable by whoever holds the wrapper.
 */
package com.bilibili.droid.thread;

import java.util.concurrent.Callable;

public final class BThreadCallable<V> implements Callable<V> {

    private final Callable<V> callable;
    private final int poolId;
    private final String poolName;
    private final int taskNum;

    public BThreadCallable(int poolId, String poolName, int taskNum, Callable<V> callable) {
        this.poolId = poolId;
        this.poolName = poolName;
        this.taskNum = taskNum;
        this.callable = callable;
    }

    public final int getPoolId() {
        return this.poolId;
    }

    public final String getPoolName() {
        return this.poolName;
    }

    public final int getTaskNum() {
        return this.taskNum;
    }

    @Override
    public V call() throws Exception {
        return this.callable.call();
    }
}
