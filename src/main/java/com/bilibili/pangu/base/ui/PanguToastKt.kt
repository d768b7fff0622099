/*
 * Context extensions that build and show a PanguToast in one call from a string resource, a text
 * or a throwable's message. Context-first function forms are also provided. JvmName fixes the
 * class that Java callers use for these functions.
 */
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
 * If the throwable or its message is null, no toast is shown.
 */
fun Context.showPanguToast(t: Throwable?, @PanguToast.Companion.Duration duration : Int = Toast.LENGTH_SHORT){
    t?.message?.let {
        showPanguToast(it, duration)
    }
}

// Function forms of the same toasts, for callers that pass the context first.

@JvmName("showPanguToastOf")
fun showPanguToast(context: Context, @StringRes resId: Int, @PanguToast.Companion.Duration duration: Int = Toast.LENGTH_SHORT) =
    context.showPanguToast(resId, duration)

/**
 * Both context-first forms share the JVM name showPanguToastOf. Their second parameters, Int and
 * CharSequence, keep the two signatures distinct.
 */
@JvmName("showPanguToastOf")
fun showPanguToast(context: Context, s: CharSequence, @PanguToast.Companion.Duration duration: Int = Toast.LENGTH_SHORT) =
    context.showPanguToast(s, duration)
