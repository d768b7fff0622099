package com.bilibili.base.viewbinding

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.annotation.RestrictTo
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * A lazily initialized style view binding property delegate. With this delegate you avoid
 * running binding code at the start of [Fragment.onViewCreated]. Instead, your [ViewBinding] will get
 * initialized when called a view access for the first time.
 *
 * @property viewUnbinder block that is run when unbinding the property. Use it to release references so
 *  as not to hold the references of View in [ViewBinding].
 * @property viewBinder block that is run for create the propertys [ViewBinding] of type [R].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
open class LazyViewBindingProperty<R, T : ViewBinding>(
    private val viewUnbinder: (T) -> Unit,
    protected val viewBinder: (R) -> T
) : ViewBindingProperty<R, T> {
    protected var viewBinding: Any? = null

    /**
     * Uses a no-op unbinder, so clear only drops the reference.
     */
    constructor(viewBinder: (R) -> T) : this({}, viewBinder)

    @CallSuper
    @MainThread
    override fun clear() {
        // viewUnbinder runs only when a binding exists; clearing twice calls it once.
        viewBinding?.let {
            @Suppress("UNCHECKED_CAST")
            viewUnbinder(it as T)
        }
        viewBinding = null
    }

    @MainThread
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        val viewBinding = viewBinding
        // An empty slot, either never bound or emptied by clear, runs viewBinder again on the next
        // access and caches the result.
        val safeViewBinding = (viewBinding as? T) ?: viewBinder(thisRef).also {
            this.viewBinding = it
        }
        return safeViewBinding
    }
}
