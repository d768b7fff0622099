/*
 * Finds an Activity of a wanted type by walking a Context's ContextWrapper base chain. The OrNull
 * variants return null when nothing matches, and the require variants throw
 * IllegalArgumentException instead. The reified overloads pass T::class.java to the Class-based
 * versions, which do the walk.
 */
package com.bilibili.base.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

fun Context?.findActivityOrNull(): Activity? {
    return this?.findTypedActivityOrNull()
}

fun Context?.findFragmentActivityOrNull(): FragmentActivity? {
    return this?.findTypedActivityOrNull()
}

inline fun <reified T : Activity> Context?.findTypedActivityOrNull(): T? {
    return this?.findTypedActivityOrNull(T::class.java)
}

/**
 * 此方法找不到对应的activity,会直接抛异常
 */
fun Context?.requireActivity(): Activity {
    return this.requireTypedActivity()
}

/**
 * 此方法找不到对应的activity,会直接抛异常
 */
fun Context?.requireFragmentActivity(): FragmentActivity {
    return this.requireTypedActivity()
}

/**
 * 此方法找不到对应的activity,会直接抛异常
 */
inline fun <reified T : Activity> Context?.requireTypedActivity(): T {
    return this.requireTypedActivity(T::class.java)
}

/**
 * 沿 ContextWrapper 链向下查找指定类型的 Activity
 */
fun <T : Activity> Context?.findTypedActivityOrNull(c: Class<T>): T? {
    var context = this
    // A null receiver, or a context that is not a ContextWrapper, ends the loop at once and gives
    // null. Otherwise the match nearest the receiver wins.
    while (context is ContextWrapper) {
        if (c.isInstance(context)) {
            return c.cast(context)
        }
        context = context.baseContext
    }
    return null
}

fun <T : Activity> Context?.requireTypedActivity(c: Class<T>): T {
    return this.findTypedActivityOrNull(c)
        ?: throw IllegalArgumentException("$this does not wrap a ${c.name}")
}
