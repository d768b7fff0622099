/*
 * Loading dialog plus two helpers that create it, show it and return it for the caller to dismiss.
 */
package com.bilibili.pangu.base.ui.dialog

import android.app.Dialog
import android.content.Context
import com.bilibili.pangu.base.R

/**
 * A spinning loading icon over the screen while a request runs; the caller dismisses it.
 */
class PanguLoadingDialog(context: Context) : PanguDialog(context, R.layout.dialog_pangu_loading) {
    init {
        // Only touches outside are ignored; the dialog keeps the default cancelable setting, so
        // the back key can still dismiss it.
        setCanceledOnTouchOutside(false)
    }
}

/** Shows a [PanguLoadingDialog] and returns it. */
fun Context.showLoading(): Dialog = PanguLoadingDialog(this).apply { show() }

/**
 * Gives Java callers a plain static method under its own JVM name.
 */
@JvmName("showLoadingOn")
fun showLoading(context: Context): Dialog = context.showLoading()
