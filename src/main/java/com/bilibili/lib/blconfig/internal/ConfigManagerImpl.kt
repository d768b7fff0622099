/*
 * Hands out one AB contract and one config contract per environment label. Each is created lazily
 * through the factory and cached under the label plus a suffix, and clear() forwards to both
 * contracts of the current environment.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.blconfig.Contract
import com.bilibili.lib.blconfig.Env

internal class ConfigManagerImpl(private val factory: Factory) : ConfigManager() {
    private val cache = HashMap<String, Any>()

    /**
     * Synchronized so that concurrent first calls for a key create only one instance.
     */
    @Synchronized
    private fun getOrCreate(key: String, creator: () -> Any): Any {
        return cache.getOrPut(key, creator)
    }

    override fun abOf(env: Env) = getOrCreate(
        env.label + "_blconfig.ab",
        object : () -> Any {
            override fun invoke(): Any {
                return factory.createAB(env)
            }
        }
    ) as Contract<Boolean>


    override fun clear() {
        val env = CommonContext.env
        abOf(env).clear()
        configOf(env).clear()
    }

    override fun configOf(env: Env) = getOrCreate(
        env.label + "_blconfig.config",
        object : () -> Any {
            override fun invoke(): Any {
                return factory.createConfig(env)
            }
        }
    ) as Contract<String>


    override val requestHeader: Pair<String, String> by lazy { "APP-KEY" to CommonContext.APP_KEY }

    /**
     * Writing the uid fires ABSource's preference listener, which clears its cached decisions.
     */
    override fun onLoggingStateChanged(uid: Long?) {
        CommonContext.uid = uid
    }
}
