/*
 * Blocks the calling thread until an image data source finishes, by subscribing with callbacks run
 * inline and waiting on a one-count latch. A failure is rethrown, while cancellation or timeout
 * returns whatever result was stored, possibly null.
 */
package com.bilibili.lib.image2.bean.utils

import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ImageDataSubscriber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * 有的地方需要在子线程同步阻塞底层API, 这个方法帮助我们做这件事
 *
 * @param T data type
 * @param source  要阻塞的data source
 * @param timeoutInMillis 超时时间, 如果超时会返回null. 默认不超时.
 *
 */
fun <T> waitForFinalResult(
    source: ImageDataSource<T>,
    timeoutInMillis: Long = -1
): T? {
    val countDownLatch = CountDownLatch(1)
    val result = ValueHolder<T?>()
    val errorHolder = ValueHolder<Any?>()
    val subscriber = object : ImageDataSubscriber<T> {
        override fun onResult(source: ImageDataSource<T?>) {
            // Intermediate results are ignored, so the latch opens only on the final one.
            if (!source.isFinished()) {
                return
            }
            try {
                result.value = source.getResult()
            } finally {
                countDownLatch.countDown()
            }
        }

        override fun onCancellation(source: ImageDataSource<T?>) {
            countDownLatch.countDown()
        }

        override fun onFailure(source: ImageDataSource<T?>) {
            try {
                errorHolder.value = source.getFailureCause()
            } finally {
                countDownLatch.countDown()
            }
        }

    }
    //子线程调用
    val executor = Executor {
        it.run()
    }
    source.subscribe(subscriber, executor)
    // Zero or negative values, including the default of -1, wait without limit; the await result
    // is ignored, so a timeout falls through to return the stored result or null.
    if (timeoutInMillis > 0) {
        countDownLatch.await(timeoutInMillis, TimeUnit.MILLISECONDS)
    } else {
        countDownLatch.await()
    }
    if (errorHolder.value != null) {
        throw (errorHolder.value as Throwable)
    }
    return result.value
}
