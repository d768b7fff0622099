package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.function.writableLazy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Maps a key to a Boolean decision. The default argument is never read, so a key with no decision
 * yields null; FeatureFlagContractImpl returns the caller's fallback then.
 */
internal class ABSource(private val context: TypedContext) : (String, Boolean?) -> Boolean? {
    private val resultCache = HashMap<String, () -> Boolean?>()

    private val beanLazy = writableLazy {
        ABBean(
            context.dataSp.getString("__global_white_list__", null),
            "android",
            -1,
            emptyList()
        )
    }

    private var mBean by beanLazy

    private fun createProvider(key: String): () -> Boolean? {
        // Local data builds a provider from the bean, otherwise the env's prebuilt table is used.
        // A miss falls back to DecisionTree.ALWAYS_NULL, so it is cached like a hit.
        return (if (context.useLocalData) {
            mBean.create(key, context)
        } else {
            context.envContext.preBuiltAB?.get(key)
        }) ?: DecisionTree.ALWAYS_NULL
    }

    override fun invoke(key: String, default: Boolean?): Boolean? {
        // Only lookup and creation hold the lock. The provider runs outside it, so a slow one
        // doesn't block other keys.
        return synchronized(resultCache) {
            resultCache.getOrPut(key) {
                createProvider(key)
            }
        }.invoke()
    }

    init {
        // Cached decisions depend on the user, so drop them when the uid changes
        CommonContext.baseSp.registerOnSharedPreferenceChangeListener { _, k ->
            if (k == CommonContext.UID_KEY) {
                synchronized(resultCache) {
                    resultCache.clear()
                }
            }
        }
        // Reload the bean and drop cached decisions whenever new data is published
        GlobalScope.launch {
            context.dataVersionPublisher.collect {
                // The bean is replaced before the cache is cleared, so providers created after the
                // clear read the new data.
                mBean = ABBean(
                    context.dataSp.getString("__global_white_list__", null),
                    "android",
                    -1,
                    emptyList()
                )
                synchronized(resultCache) {
                    resultCache.clear()
                }
            }
        }
    }
}
