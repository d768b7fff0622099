/*
 * Wraps a base context but answers getResources and getAssets from the Resources object it is
 * given. obtain returns one shared wrapper per Resources, from a cache of weak references guarded
 * by a lock, so a wrapper is rebuilt only after the garbage collector clears it.
 */
package com.bilibili.iconfont

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources

import java.lang.ref.WeakReference
import java.util.LinkedList

class InflateContext(base: Context?, private val resources: Resources) : ContextWrapper(base) {

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun getResources(): Resources {
        return resources
    }

    companion object {
        private val caches = LinkedList<WeakReference<InflateContext>>()

        /**
         * Cleared references are removed during the scan, and matching uses equals on Resources.
         * With no match, a new wrapper based on IconFont.getApplication() is cached and returned.
         */
        fun obtain(resources: Resources): Context {
            synchronized(caches) {
                var inflateContext: InflateContext? = null
                val iterator = caches.iterator()
                while (iterator.hasNext()) {
                    val reference = iterator.next()
                    val ic = reference.get()
                    if (ic == null) {
                        iterator.remove()
                        continue
                    }
                    if (ic.resources == resources) {
                        inflateContext = ic
                        break
                    }
                }
                if (inflateContext == null) {
                    inflateContext =
                        InflateContext(IconFont.getApplication(), resources)
                    caches.add(WeakReference(inflateContext))
                }
                return inflateContext
            }
        }
    }
}
