/*
 * Dialog on the dialog_toast layout that shows a message in its tv_message view, set at
 * construction and replaceable afterwards through setMessage.
 */
package com.bilibili.pangu.base.ui.dialog

import android.content.Context
import com.bilibili.pangu.base.R
import com.bilibili.pangu.base.ui.widget.PanguTextView

class PanguToastDialog(
    context: Context,
    message: String? = null
) : PanguDialog(context, R.layout.dialog_toast) {

    private val messageView: PanguTextView = findViewById(R.id.tv_message)

    init {
        messageView.text = message
    }

    fun setMessage(message: String?) {
        messageView.text = message
    }
}
