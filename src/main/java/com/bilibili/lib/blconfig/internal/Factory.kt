/*
 * Creates config and AB contracts for an environment. OverrideFactory wraps another factory's
 * contracts so reads can be redirected to an app delegate, and FeatureFlagContractImpl turns a
 * missing AB decision into the caller's fallback.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.blconfig.Contract
import com.bilibili.lib.blconfig.Env
import com.bilibili.lib.blconfig.FeatureFlagContract

/**
 * Builds the config and AB contracts of an env.
 */
interface Factory {
    fun createConfig(env: Env): Contract<String>
    fun createAB(env: Env): Contract<Boolean>
}

/**
 * Hands reads to the app's UserDelegate, or to the contracts of [origin] while the delegate's
 * fallbackToOrigin is set.
 */
internal class OverrideFactory(
    private val delegate: ConfigManager.UserDelegate,
    private val origin: Factory
) : Factory {
    override fun createConfig(env: Env): Contract<String> {
        val contract = origin.createConfig(env)
        // Kotlin delegation forwards every member except get to the origin contract, so only reads
        // are redirected.
        return object : Contract<String> by contract {
            override fun get(key: String, fallback: String?) =
                if (delegate.fallbackToOrigin) contract.get(key, fallback) else delegate.getConfig(key, fallback)
        }
    }

    override fun createAB(env: Env): Contract<Boolean> {
        val contract = origin.createAB(env)
        return object : FeatureFlagContract, Contract<Boolean> by contract {
            override fun get(key: String, fallback: Boolean?) =
                if (delegate.fallbackToOrigin) contract.get(key, fallback) else delegate.getAB(key, fallback)

            // A null from the delegate or the origin becomes def; for example, an unknown key with
            // def true gives true.
            override fun getWithDefault(key: String, def: Boolean) = get(key, def) ?: def
        }
    }
}

/**
 * The AB contract. ABSource has no decision (null) for a key it does not know; the caller's fallback
 * is returned then.
 */
internal class FeatureFlagContractImpl(
    source: ABSource,
    worker: TypedWorker,
    context: TypedContext
) : TypedContract<Boolean>(source, worker, context), FeatureFlagContract {
    /**
     * Example: for unknown key "x" with fallback false, super gives null, so false is returned; a
     * known key returns its decision whatever the fallback.
     */
    override fun get(key: String, fallback: Boolean?): Boolean? = super.get(key, fallback) ?: fallback

    override fun getWithDefault(key: String, def: Boolean): Boolean = get(key, def) ?: def
}
