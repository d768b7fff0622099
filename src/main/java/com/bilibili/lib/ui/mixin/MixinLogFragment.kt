/*
 * Logs Fragment lifecycle callbacks and visibility changes under "BiliLifecycle". Each message
 * starts with a host-activity label and then a fragment label. Show and hide events arrive through
 * FragmentVisibleManager.IFragmentVisible. Both of those overrides are final and only log, so
 * subclasses cannot replace them. The two constructors match Fragment's, so a content layout id
 * can be passed through.
 */
package com.bilibili.lib.ui.mixin

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.bilibili.lib.spy.api.Mixin

import tv.danmaku.android.log.BLog

@Mixin(inSelf = false, interfaces = [], target = Fragment::class)
abstract class MixinLogFragment: Fragment, FragmentVisibleManager.IFragmentVisible {
    /**
     * Fixed at the first log that reads it. If no activity is attached at that moment, it holds ""
     * for the life of the fragment. onCreate runs after attach, so an attached host is normally
     * captured there.
     */
    private val hostName: String by lazy { (activity?.let { hostActivity -> hostActivity.javaClass.simpleName + "@" + hostActivity.hashCode() } ?: "") }
    private val className: String by lazy { javaClass.simpleName + "@" + hashCode() }

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * The log precedes super, keeping the order of log lines the same as the order of callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onCreate"
        )
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onDestroy"
        )
        super.onDestroy()
    }

    override fun onDestroyView() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onDestroyView"
        )
        super.onDestroyView()
    }

    override fun onPause() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onPause"
        )
        super.onPause()
    }

    override fun onResume() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onResume"
        )
        super.onResume()
    }

    override fun onStart() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onStart"
        )
        super.onStart()
    }

    override fun onStop() {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - onStop"
        )
        super.onStop()
    }

    /**
     * flag is ignored; only the show event is recorded.
     */
    final override fun callFragmentShow(flag: FragmentVisibleManager.Flag?) {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - show"
        )
    }

    /**
     * Like the show event, this only logs and does not use flag.
     */
    final override fun callFragmentHide(flag: FragmentVisibleManager.Flag?) {
        BLog.i(
            "BiliLifecycle", "$hostName, $className - hide"
        )
    }
}
