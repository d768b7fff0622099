/*
 * Read-only delegate that yields a ViewBinding, plus a clear operation.
 */
package com.bilibili.base.viewbinding

import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

interface ViewBindingProperty<in R, out T : ViewBinding> : ReadOnlyProperty<R, T> {
    fun clear()
}
