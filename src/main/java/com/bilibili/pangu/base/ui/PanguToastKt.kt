@file:JvmName("PanguToastKt")

package com.bilibili.pangu.base.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.showPanguToast(@StringRes resId: Int, @PanguToast.Companion.Duration duration : Int = Toast.LENGTH_SHORT){
    PanguToast.makeText(this, resId, duration).show()
}

fun Context.showPanguToast(s: CharSequence, @PanguToast.Companion.Duration duration : Int = Toast.LENGTH_SHORT){
    PanguToast.makeText(this, s, duration).show()
}

/**
 * Shows nothing when the throwable or its message is null.
 */
fun Context.showPanguToast(t: Throwable?, @PanguToast.Companion.Duration duration : Int = Toast.LENGTH_SHORT){
    t?.message?.let {
        showPanguToast(it, duration)
    }
}
