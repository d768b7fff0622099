/*
 * Dialog whose content view is set in its constructor, so subclass init blocks and callers can
 * find its views right away.
 */
package com.bilibili.pangu.base.ui.dialog

import android.app.Dialog
import android.content.Context
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.bilibili.pangu.base.R

/**
 * A centred dialog showing [layoutId]. Subclasses look their views up right after this constructor.
 */
open class PanguDialog @JvmOverloads constructor(
    context: Context,
    @LayoutRes layoutId: Int,
    @StyleRes themeResId: Int = R.style.PanguDialog
) : Dialog(context, themeResId) {
    init {
        setContentView(layoutId)
    }
}
