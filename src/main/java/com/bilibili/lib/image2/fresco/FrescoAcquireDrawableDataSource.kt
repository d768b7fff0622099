/*
 * Ties one Fresco decoded-image fetch to this image data source, so that closing it also closes
 * the pipeline request. setDataSource stores the source once a request is submitted. Both
 * setDataSource and close lock on this object, so a source set during close cannot be missed.
 */
package com.bilibili.lib.image2.fresco

import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.common.AbstractImageDataSource
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage

class FrescoAcquireDrawableDataSource(identityId: String) : AbstractImageDataSource<DrawableHolder>(identityId) {

    override fun getTag(): String = "FrescoAcquireDrawableDataSource"

    private var dataSource: DataSource<CloseableReference<CloseableImage>>? = null

    override fun close(): Boolean {
        synchronized(this) {
            dataSource?.run {
                if (!isClosed) {
                    ImageLog.d(tag, "{$identityId} close the data source effectively, is finished: $isFinished")
                    close()
                }
            }
            // The field is cleared even when the source was already closed, so a second close
            // finds nothing to close and goes straight to the base close.
            dataSource = null
        }
        return super.close()
    }

    @Synchronized
    internal fun setDataSource(source: DataSource<CloseableReference<CloseableImage>>?) {
        dataSource = source
    }
}
