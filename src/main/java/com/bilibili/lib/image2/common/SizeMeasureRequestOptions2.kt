/*
 * Holds the target view and skip flag for SizeMeasureImageRequest2; reconfig turns skipping off
 * when the wrap-content compat applies to the view.
 */
package com.bilibili.lib.image2.common

import android.view.View

class SizeMeasureRequestOptions2(
    var view: View?,
    var skipMeasureCheck: Boolean
) {

    fun clear() {
        this.view = null
    }

    internal fun reconfig(request: SizeMeasureImageRequest2) {
        if (skipMeasureCheck) {
            skipMeasureCheck =
                !request.checkUseOriginWithWrapContentCompat(
                    this.view
                )
        }
    }
}
