/*
 * Boolean contract for AB flags, plus a getter whose result can never be null.
 */
package com.bilibili.lib.blconfig

/**
 * The AB contract; getWithDefault gives def for a key that has no decision.
 */
interface FeatureFlagContract : Contract<Boolean> {
    fun getWithDefault(key: String, def: Boolean): Boolean
}
