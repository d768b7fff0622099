/*
 * Routes every logging overload to one abstract log call that carries an android.util.Log
 * priority, an optional throwable, this logger's tag and a message lambda. String overloads wrap
 * their text in a lambda. Overloads without a throwable pass null, so a subclass only implements
 * log. Each method returns this, so calls can be chained.
 */
package com.bilibili.lib.foundation.log

import android.util.Log

abstract class DefaultTagLogger(val tag: String) : TagLogger {

    /**
     * d and i have no throwable overloads, so their string forms go straight to the lambda forms.
     */
    override fun d(message: String): TagLogger = d { message }
    override fun e(message: String): TagLogger = e(null) { message }
    override fun i(message: String): TagLogger = i { message }
    override fun w(message: String): TagLogger = w(null) { message }
    override fun wtf(message: String): TagLogger = wtf(null) { message }


    override fun d(message: () -> Any?): TagLogger {
        log(Log.DEBUG, null, tag, message)
        return this
    }

    override fun e(message: () -> Any?): TagLogger = e(null, message)

    override fun i(message: () -> Any?): TagLogger {
        log(Log.INFO, null, tag, message)
        return this
    }

    override fun w(message: () -> Any?): TagLogger = w(null, message)

    override fun wtf(message: () -> Any?): TagLogger = wtf(null, message)

    override fun e(throwable: Throwable?, message: String): TagLogger = e(throwable) { message }
    override fun w(throwable: Throwable?, message: String): TagLogger = w(throwable) { message }
    override fun wtf(throwable: Throwable?, message: String): TagLogger = wtf(throwable) { message }

    override fun e(throwable: Throwable?, message: () -> Any?): TagLogger {
        log(Log.ERROR, throwable, tag, message)
        return this
    }

    override fun w(throwable: Throwable?, message: () -> Any?): TagLogger {
        log(Log.WARN, throwable, tag, message)
        return this
    }

    /**
     * wtf maps to Log.ASSERT rather than a separate level.
     */
    override fun wtf(throwable: Throwable?, message: () -> Any?): TagLogger {
        log(Log.ASSERT, throwable, tag, message)
        return this
    }

    /**
     * The message arrives unevaluated, so an implementation can skip building it when it drops the
     * priority.
     */
    abstract fun log(
        priority: Int,
        throwable: Throwable?,
        tag: String,
        message: () -> Any?
    )
}
