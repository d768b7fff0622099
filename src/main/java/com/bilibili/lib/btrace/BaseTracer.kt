/*
 * Keeps an enable flag so onAlive and onDead fire once per change of state. Repeated enable or
 * disable calls return without doing anything.
 */
package com.bilibili.lib.btrace

abstract class BaseTracer : ITracer {

    companion object {
        const val TAG = "btrace-tracer"
    }

    var enable: Boolean = false

    fun disable() {
        if (!enable) {
            return
        }
        enable = false
        onDead()
    }

    fun enable() {
        if (enable) {
            return
        }
        enable = true
        onAlive()
    }

    open fun onAlive() {
        Logger.i(TAG, "${this.javaClass.name} onAlive")
    }

    open fun onDead() {
        Logger.i(TAG, "${this.javaClass.name} onDead")
    }

}
