/*
 * Logs each Activity lifecycle callback under the "BiliLifecycle" tag, then hands control to the
 * superclass method. Each message names the instance by its runtime class name and hash code, so
 * two live copies of one screen can be told apart. The class is declared as a Mixin whose target
 * is Activity. Its only state is that cached label.
 */
package com.bilibili.lib.ui.mixin

import android.app.Activity
import android.os.Bundle

import com.bilibili.lib.spy.api.Mixin

import tv.danmaku.android.log.BLog

@Mixin(inSelf = false, interfaces = [], target = Activity::class)
abstract class MixinLogActivity: Activity() {
    /**
     * Built once, on first use. javaClass is the runtime subclass, so a screen logs as, say,
     * "MainActivity@123456" and not as this class.
     */
    private val className: String by lazy { javaClass.simpleName + "@" + hashCode() }

    /**
     * The log comes before super, so the entry is written even if the superclass call throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BLog.i(
            "BiliLifecycle", "$className - onCreate"
        )
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        BLog.i(
            "BiliLifecycle", "$className - onDestroy"
        )
        super.onDestroy()
    }

    override fun onPause() {
        BLog.i(
            "BiliLifecycle", "$className - onPause"
        )
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        BLog.i(
            "BiliLifecycle", "$className - onRestoreInstanceState"
        )
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        BLog.i(
            "BiliLifecycle", "$className - onResume"
        )
        super.onResume()
    }

    /**
     * outState is passed to super unchanged, null included.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        BLog.i(
            "BiliLifecycle", "$className - onSaveInstanceState"
        )
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        BLog.i(
            "BiliLifecycle", "$className - onStart"
        )
        super.onStart()
    }

    override fun onStop() {
        BLog.i(
            "BiliLifecycle", "$className - onStop"
        )
        super.onStop()
    }
}
