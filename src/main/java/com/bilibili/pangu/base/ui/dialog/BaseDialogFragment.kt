/*
 * Base for layout-driven dialog fragments: subclasses name a layout and bind its views in
 * initView, which runs right after inflation. The size, transparent background and touch-outside
 * rule are applied again in onStart, each time the fragment starts, once the dialog exists.
 */
package com.bilibili.pangu.base.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment that shows [getDialogViewRes] at [requestWidth] x [requestHeight] pixels.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Stored so that a value set before the dialog exists is still applied in onStart.
     */
    private var cancelableOnTouchOutside = true

    @LayoutRes
    abstract fun getDialogViewRes(): Int

    abstract fun initView(view: View)

    open fun requestWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun requestHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun setCancelableOnTouchOutside(cancelable: Boolean) {
        cancelableOnTouchOutside = cancelable
        // Applied at once if the dialog already exists; otherwise onStart applies the stored
        // value.
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getDialogViewRes(), container, false).also { initView(it) }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            setCanceledOnTouchOutside(cancelableOnTouchOutside)
            // A transparent window background lets the layout's own background and corners show.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(requestWidth(), requestHeight())
        }
    }
}
