/*
 * Bottom-sheet-style dialog: after PanguDialog sets the content view, the window is pinned to the
 * bottom at full width and content height.
 */
package com.bilibili.pangu.base.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.bilibili.pangu.base.R

/**
 * A dialog showing [layoutId] across the whole width at the bottom of the screen.
 */
open class PanguBottomDialog @JvmOverloads constructor(
    context: Context,
    @LayoutRes layoutId: Int,
    @StyleRes themeResId: Int = R.style.PanguBottomDialog
) : PanguDialog(context, layoutId, themeResId) {
    /**
     * Runs after PanguDialog's init block, so the content view is already set.
     */
    init {
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
