/*
 * Shows the view of whichever variant Uomi.INSTANCE matches for an asset's data, and swaps in an
 * error layout when that view reports a load failure. display picks the variant, keeps or replaces
 * the holder, then hands the metadata to the holder's exhibit. Visibility changes and detachment
 * are forwarded to that same holder. currentVariant and holder are assigned together, only in
 * display.
 */
package com.bilibili.pangu.exhibition.uomi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bilibili.pangu.R
import com.bilibili.pangu.data.AssetDetailData

class UomiDisplay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var currentVariant: UomiVariant<out UomiVariant.UomiHolder<out View>>? = null
    private var holder: UomiVariant.UomiHolder<out View>? = null

    /**
     * Runs from the holder's load-fail listener and removes the holder's view. A later display
     * that matches the same variant adds that view back.
     */
    private fun showLoadError() {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_exhibition_load_error, this, true)
    }

    fun display(data: AssetDetailData) {
        with(Uomi.INSTANCE.findMatchedVariant(data)) {
            // Rebuild only when the matched variant changes; the same variant keeps its holder,
            // re-attached if the error layout replaced it, and receives the new metadata below.
            if (currentVariant != this) {
                // The old holder is released before its reference is replaced. When no variant
                // matches, holder becomes null and the frame is left empty.
                holder?.release()
                currentVariant = this
                holder = this?.createViewHolder(context)
                removeAllViews()
                holder?.let {
                    it.setOnLoadFailListener { showLoadError() }
                    addView(it.view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }
            } else holder?.let {
                // Identity check: the view is missing from this frame after showLoadError cleared
                // it.
                if (it.view.parent !== this@UomiDisplay) {
                    removeAllViews()
                    addView(it.view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }
            }
        }
        // Runs after either branch. With null metadata or no holder, exhibit is not called.
        data.metadata?.let { holder?.exhibit(it) }
    }

    override fun onDetachedFromWindow() {
        holder?.release()
        super.onDetachedFromWindow()
    }

    /**
     * Any visibility other than VISIBLE, whether INVISIBLE or GONE, is passed on as onInvisible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            holder?.onVisible()
        } else {
            holder?.onInvisible()
        }
    }
}
