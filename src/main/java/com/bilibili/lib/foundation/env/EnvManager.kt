/*
 * Keeps the current Env, first read from the "foundation:env" preference, and publishes each
 * change on a SharedFlow. Outside writes to that preference are picked up by the listener
 * registered in init.
 */
package com.bilibili.lib.foundation.env

import com.bilibili.lib.foundation.fsp
import com.bilibili.lib.foundation.function.WritableLazy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty

/**
 * The manager for current environment.
 *
 */
object EnvManager {
    private const val ENV_KEY = "foundation:env"

    private val subject: MutableSharedFlow<Env> = MutableSharedFlow()

    @JvmStatic
    val listeners: SharedFlow<Env>
        get() = subject.asSharedFlow()

    init {
        fsp.registerOnSharedPreferenceChangeListener { _, key ->
            if (ENV_KEY == key) {
                current = findEnv().invoke()
            }
        }
    }

    @JvmStatic
    var current: Env by object :
        WritableLazy<Env>(findEnv()) {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Env) {
            synchronized(lock) {
                // Only a real change is stored and emitted. This also stops the preference
                // listener from looping when it reassigns the same value.
                if (getValue(thisRef, property) != value) {
                    super.setValue(thisRef, property, value)
                    fsp.edit().putInt(ENV_KEY, value.ordinal).apply()
                    // The flow has no replay, so only collectors already subscribed when this
                    // coroutine emits receive the change.
                    GlobalScope.launch {
                        subject.emit(value)
                    }
                }
            }
        }
    }

    private fun findEnv(): () -> Env = {
        when (fsp.getInt(ENV_KEY, 0)) {
            0 -> Env.PROD
            else -> Env.TEST
        }
    }
}
