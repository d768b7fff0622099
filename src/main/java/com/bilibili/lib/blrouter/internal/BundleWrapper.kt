/*
 * Wraps an Android Bundle with copy-on-write behaviour: the shared empty bundle is swapped for a
 * fresh one on first write, markImmutable makes later write requests throw, and copies share the
 * parent bundle until first written.
 */
package com.bilibili.lib.blrouter.internal

import android.os.Bundle

open class BundleWrapper(
    bundle: Bundle = Bundle.EMPTY,
    private var mutable: Boolean = true
) : AbstractBundleWrapper(bundle) {

    /**
     * The copy is mutable even if this wrapper is not; its first getMutableBundle clones the
     * parent bundle, so writes through the copy never reach this wrapper.
     */
    override fun copyMutable(): HasBundle {
        val parentBundle = bundle
        return object : BundleWrapper(parentBundle, true) {
            override fun getMutableBundle(): Bundle {
                if (bundle === parentBundle) bundle = Bundle(bundle)
                return bundle
            }
        }
    }

    override fun getMutableBundle() = when {
        !mutable -> error("Immutable!!")
        bundle === Bundle.EMPTY -> Bundle().also { bundle = it }
        else -> bundle
    }

    override fun markImmutable(): HasBundle {
        mutable = false
        return this
    }

    override fun toString(): String {
        return "BundleWrapper(bundle=$bundle, mutable=$mutable)"
    }
}
