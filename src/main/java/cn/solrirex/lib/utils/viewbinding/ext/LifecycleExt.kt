/*
 * JvmName sets the Java class name to LifecycleExtKt; the function registers a LifecycleObserver
 * built from this lifecycle and the callback.
 */
@file:JvmName("LifecycleExtKt")

package cn.solrirex.lib.utils.viewbinding.ext

import androidx.lifecycle.Lifecycle

/**
 * Adds an observer whose callback runs when this lifecycle reaches ON_DESTROY. Nothing here
 * removes it afterwards.
 */
fun Lifecycle.observerWhenDestroyed(destroyed: () -> Unit) {
    addObserver(LifecycleObserver(this, destroyed))
}
