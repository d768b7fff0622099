/*
 * Builds a toast from a custom layout, puts the text in tv_content, centres it on screen, and
 * shows it through BToastV3. The private constructor means instances come only from makeText. The
 * resource overload resolves the string and delegates to the CharSequence overload.
 */
package com.bilibili.pangu.base.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.bilibili.droid.toast.BToastV3
import com.bilibili.pangu.base.R

class PanguToast private constructor(private val toast: Toast){

    fun show(){
        BToastV3.show(toast)
    }

    companion object {
        fun makeText(context: Context, @StringRes resId: Int, @Duration duration: Int = Toast.LENGTH_SHORT): PanguToast{
            return makeText(context, context.getText(resId), duration)
        }

        fun makeText(context: Context, s: CharSequence, @Duration duration: Int = Toast.LENGTH_SHORT): PanguToast{
            val toast = Toast(context)
            // The view is inflated with no parent because the toast takes it as a detached view.
            val toastView = LayoutInflater.from(context).inflate(R.layout.layout_pangu_toast, null)
            toastView.findViewById<TextView>(R.id.tv_content).text = s
            toast.view = toastView
            // Zero offsets centre the toast exactly.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.setDuration(duration)
            return PanguToast(toast)
        }

        /**
         * A source-only marker on the duration parameters, which all default to
         * Toast.LENGTH_SHORT.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Duration
    }
}
