/*
 * A monitored task tagged with its pool id, task number and a priority flag. It derives a thread
 * name from these and copies size figures from a PoolConfig into the fields its parent reports on
 * a wait timeout.
 */
package com.bilibili.droid.thread;

public final class BThreadTask extends MonitorThreadTask {

    private final int poolId;
    private final int taskNum;
    private final boolean highPriority;

    public BThreadTask(int poolId, String poolName, int taskNum, Runnable runnable, boolean highPriority) {
        super(runnable, poolName);
        this.poolId = poolId;
        this.taskNum = taskNum;
        this.highPriority = highPriority;
    }

    public final int getPoolId() {
        return poolId;
    }

    public final int getTaskNum() {
        return taskNum;
    }

    /**
     * For example, pool name 'io', id 3 and task 7 give 'io(3)-thread-7'.
     */
    public final String getThreadName() {
        return getPoolName() + "(" + poolId + ")-thread-" + taskNum;
    }

    public final boolean isHighPriority() {
        return highPriority;
    }

    public final void setPoolConfig(PoolConfig config) {
        setPoolSize(config.getPoolSize());
        setQueueSize(config.getQueueSize());
    }
}
