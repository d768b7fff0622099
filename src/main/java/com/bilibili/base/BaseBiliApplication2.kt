/*
 * Base Application that can stand in for another Application: attachBaseContext picks the real
 * application, hands it to BiliContext and reads the process name right away. Lifecycle callbacks
 * are split. BiliContext's own dispatcher is registered on the real application, and every other
 * callback is added to BiliContext's list, which fans events out from there. It also supplies a
 * WorkManager configuration with a bounded, named thread pool.
 */
package com.bilibili.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.work.Configuration

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.max
import kotlin.math.min

abstract class BaseBiliApplication2 : Application(),
    Configuration.Provider {

    protected lateinit var realApplication: Application

    override fun attachBaseContext(base: Context) {
        // realApplication is the incoming context when that context is an Application, and this
        // object otherwise; the other overrides read it, so it must be set before anything else
        // runs.
        this.realApplication =
            if (base is Application)
                base
            else
                this

        // Takes the real application's base context when it has one, so both objects share one
        // underlying context, and falls back to base otherwise.
        super.attachBaseContext(realApplication.baseContext ?: base)
        try {
            BiliContext.attachApplication(realApplication)
            // Calling currentProcessName here triggers the lazy process-name read during attach.
            BiliContext.currentProcessName()
        } catch (e: NoClassDefFoundError) {
            throw IllegalStateException("Error: please keep BiliContext in main-dex", e)
        }
    }

    override fun getApplicationContext(): Context {
        return baseContext?.applicationContext ?: realApplication
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setExecutor(
                Executors.newFixedThreadPool(
                    max(
                        2, min(Runtime.getRuntime().availableProcessors() - 1, 4)
                    ),
                    object : ThreadFactory {
                        private val counter = AtomicInteger(1)

                        @SuppressLint("NewThread")
                        override fun newThread(runnable: Runnable): Thread {
                            // Threads are named bili-workmanager#1, #2, … in creation order.
                            return Thread(runnable, "bili-workmanager#${counter.getAndIncrement()}")
                        }
                    })
            )
            .setMinimumLoggingLevel(Log.VERBOSE).build()
    }

    fun isMainProcess(): Boolean {
        return BiliContext.isMainProcess
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // Only BiliContext's dispatcher reaches the framework; other callbacks go into its list,
        // so they receive events in the order that dispatcher forwards them.
        if (callback is BiliContext.ActivityLifecycleCallback) {
            if (realApplication == this) {
                super.registerActivityLifecycleCallbacks(callback)
            } else {
                realApplication.registerActivityLifecycleCallbacks(callback)
            }
        } else {
            BiliContext.registerActivityLifecycleCallbacks(callback)
        }
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        // Mirrors the routing in registerActivityLifecycleCallbacks, so a callback is removed from
        // the same place it was added.
        if (callback is BiliContext.ActivityLifecycleCallback) {
            if (realApplication == this) {
                super.unregisterActivityLifecycleCallbacks(callback)
            } else {
                realApplication.unregisterActivityLifecycleCallbacks(callback)
            }
        } else {
            BiliContext.unregisterActivityLifecycleCallbacks(callback)
        }
    }

    override fun toString(): String {
        return "BiliApplication($packageName)@${Integer.toHexString(hashCode())}"
    }

}
