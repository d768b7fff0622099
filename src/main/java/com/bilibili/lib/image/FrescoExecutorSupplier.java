/*
 * Adds nothing of its own; the thread count goes straight to Fresco's DefaultExecutorSupplier
 * constructor.
 */
package com.bilibili.lib.image;

import com.facebook.imagepipeline.core.DefaultExecutorSupplier;

/**
 * Fresco's executors with the given number of CPU-bound threads.
 */
public class FrescoExecutorSupplier extends DefaultExecutorSupplier {
    public FrescoExecutorSupplier(int numCpuBoundThreads) {
        super(numCpuBoundThreads);
    }
}
