package com.bilibili.lib.blconfig

/**
 * Defines the debug, error and warning calls used by the config code; STUB gives a no-op logger
 * for when none is supplied.
 */
interface Logger {

    fun d(msg: String, throwable: Throwable? = null)
    fun e(msg: String, throwable: Throwable? = null)
    fun w(msg: String, throwable: Throwable? = null)

    companion object {
        // Discards every message and throwable it receives.
        val STUB = object : Logger {
            override fun d(msg: String, throwable: Throwable?) {

            }

            override fun e(msg: String, throwable: Throwable?) {
            }

            override fun w(msg: String, throwable: Throwable?) {
            }
        }
    }
}
