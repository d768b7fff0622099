/*
 * Caller-facing data source for a decoded-image fetch. The request registers the Fresco pipeline
 * source through setDataSource, so close also cancels that fetch. Both methods lock on this
 * instance, so registering and closing never interleave.
 */
package com.bilibili.lib.image2.fresco

import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.bilibili.lib.image2.common.AbstractImageDataSource
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage

internal class FrescoAcquireDecodedImageSource(identityId: String) :
    AbstractImageDataSource<DecodedImageHolder<*>>(identityId) {
    private var fetchDataSource: DataSource<CloseableReference<CloseableImage>>? = null
    override fun getTag(): String = "FrescoAcquireImageDataSource"

    /**
     * Closes the pipeline source only if it is still open, always clears the reference, and then
     * returns the result of the base close.
     */
    override fun close(): Boolean {
        synchronized(this) {
            fetchDataSource?.let {
                if (!it.isClosed) {
                    ImageLog.w(
                        tag,
                        "{$identityId} close the data source effectively, is finished: ${it.isFinished}"
                    )
                    it.close()
                }
            }
            fetchDataSource = null
        }
        return super.close()
    }

    @Synchronized
    internal fun setDataSource(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        fetchDataSource = dataSource
    }
}
