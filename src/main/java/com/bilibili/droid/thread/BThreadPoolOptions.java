/*
 * Holds the settings for one thread pool: type, name, core and maximum size, keep-alive, work
 * queue, thread factory and rejection handler. These are public fields copied from a Builder when
 * build is called. The Builder starts from fixed defaults, and DEFAULT spells out the same values
 * for an ORIGIN pool with a caller-chosen name and core size.
 */
package com.bilibili.droid.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;

public class BThreadPoolOptions {
    /**
     * The fields stay public and mutable, so a holder of an options object can still change it
     * after build.
     */
    public String name;
    public int corePoolSize;
    public int maximumPoolSize;
    public long keepAliveTime;
    public BlockingQueue<Runnable> workQueue;
    public ThreadFactory factory;
    public RejectedExecutionHandler handler;
    public BThreadPoolType type;

    /**
     * Each call makes its own Builder and hence its own queue. setWorkQueue here replaces the
     * queue that Builder created, so that one goes unused.
     */
    public static BThreadPoolOptions DEFAULT(String name, int corePoolSize) {
        return newBuilder(BThreadPoolType.ORIGIN)
                .setName(name)
                .setCorePoolSize(corePoolSize)
                .setMaximumPoolSize(Integer.MAX_VALUE)
                .setKeepAliveTime(60)
                .setWorkQueue(new BCoreThreadPool.BLinkedBlockingDeque())
                .build();
    }

    public static Builder newBuilder(BThreadPoolType type) {
        return new Builder(type);
    }

    private BThreadPoolOptions(Builder builder) {
        this.type = builder.type;
        this.name = builder.name;
        this.corePoolSize = builder.corePoolSize;
        this.maximumPoolSize = builder.maximumPoolSize;
        this.keepAliveTime = builder.keepAliveTime;
        this.workQueue = builder.workQueue;
        this.factory = builder.factory;
        this.handler = builder.handler;
    }

    public static final class Builder {
        private BThreadPoolType type;
        private String name;
        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveTime;
        private BlockingQueue<Runnable> workQueue;
        private ThreadFactory factory;
        private RejectedExecutionHandler handler;

        /**
         * Defaults are core size 8, an effectively unbounded maximum, keep-alive 60 and a new
         * BLinkedBlockingDeque. Name, factory and handler stay null unless set.
         */
        private Builder(BThreadPoolType type) {
            this.type = type;
            this.corePoolSize = 0x8;
            this.maximumPoolSize = Integer.MAX_VALUE;
            this.keepAliveTime = 60;
            // The queue is created once per Builder, so calling build twice on one Builder gives
            // two options objects that share the same queue instance.
            this.workQueue = new BCoreThreadPool.BLinkedBlockingDeque();
        }

        public BThreadPoolOptions build() {
            return new BThreadPoolOptions(this);
        }

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setHandler(RejectedExecutionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setKeepAliveTime(long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder setMaximumPoolSize(int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setThreadFactory(ThreadFactory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setType(BThreadPoolType type) {
            this.type = type;
            return this;
        }

        public Builder setWorkQueue(BlockingQueue<Runnable> workQueue) {
            this.workQueue = workQueue;
            return this;
        }

    }
}
