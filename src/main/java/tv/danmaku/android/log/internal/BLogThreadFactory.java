/*
 * Creates non-daemon threads at maximum priority named "BLog-<prefix>-<n>", where n counts from 1
 * for each factory.
 */
package tv.danmaku.android.log.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BLogThreadFactory implements ThreadFactory {

    private final String namePrefix;

    private final AtomicInteger threadCounter;

    public BLogThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // getAndIncrement keeps numbers distinct across concurrent calls. With prefix "io", the
        // first two threads are BLog-io-1 and BLog-io-2.
        thread.setName("BLog-" + namePrefix + "-" + threadCounter.getAndIncrement());
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setDaemon(false);
        return thread;
    }
}
