/*
 * Base subscriber that runs the subclass's result and failure hooks and then closes the data
 * source, so subclasses don't close it themselves. After a failure the source is closed in a
 * finally block, while after a result it is closed only if the source was already finished.
 * Cancellation is ignored here.
 */
package com.bilibili.lib.image2.bean

import com.bilibili.lib.image2.ImageLog

/**
 * 当[onFailure]被调用或[onResult]时加载已完成，都需要调用[ImageDataSource.close]
 */
abstract class BaseImageDataSubscriber<T> : ImageDataSubscriber<T> {
  companion object {
    private const val TAG = "BaseImageDataSubscriber"
  }

  override fun onFailure(source: ImageDataSource<T>) {
    val id = source.identityId
    try {
      onFailureImpl(source)
    } finally {
      // onFailure时需要关闭[ImageDataSource]
      ImageLog.i(TAG, "{$id} dataSource close in onFailure", source.getFailureCause())
      source.close()
    }
  }

  override fun onCancellation(source: ImageDataSource<T>?) {
    // do nothing
  }

  override fun onResult(source: ImageDataSource<T>) {
    val id = source.identityId
    // Read before onNewResultImpl runs, so whether the source gets closed depends on its state
    // when the result arrived, not after the subclass handled it.
    val isFinished = source.isFinished()

    try {
      onNewResultImpl(source)
    } finally {
      if (isFinished) {
        // 图片的加载已经完成，需要关闭[ImageDataSource]
        ImageLog.d(TAG, "{$id} dataSource close in onResult")
        source.close()
      }
    }
  }

  protected abstract fun onNewResultImpl(source: ImageDataSource<T>?)

  protected abstract fun onFailureImpl(source: ImageDataSource<T>?)
}
