/*
 * Instruments a ContentFrameLayout when a feature flag is on. Child additions and removals made
 * off the main thread are marked, reported with the caller's stack trace and logged. Each layout
 * pass first snapshots the frame's state. If layout throws a NullPointerException, it is rethrown
 * with that snapshot and a fresh one, so the message shows whether a worker thread changed the
 * children meanwhile.
 */
package com.bilibili.lib.ui.mixin

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ContentFrameLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.btrace.ProcessUtil
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.lib.spy.api.Mixin
import tv.danmaku.android.log.BLog

private const val sTAG = "MixinContentFrameLayout"

/**
 * Evaluated once per process: always false in a process whose name contains "safemode", otherwise
 * the result of the config check for this key.
 */
val recordContentFrameLayoutCrash: Boolean by lazy {
    if (!ProcessUtil.myProcName().contains("safemode")) {
        ConfigManager.isHitFF("ff_key_record_content_frame_layout_crash")
    } else {
        false
    }
}

/**
 * Records diagnostics when the content frame's children are changed off the main thread
 * and when its layout throws a NullPointerException.
 */
@SuppressLint("RestrictedApi")
@Mixin(inSelf = true, target = ContentFrameLayout::class)
class MixinContentFrameLayout(context: Context, attrs: AttributeSet, defStyleAttr: Int)
    : ContentFrameLayout(context, attrs, defStyleAttr) {


    /**
     * Volatile because worker threads write it and the main thread reads it during layout; true
     * means a background child change happened since the last layout began.
     */
    @Volatile
    private var updateFromBg = false

    /**
     * Lists each child with its id and fragment class. findFragment throws for views without a
     * fragment, which keeps the default name. Any failure while iterating yields the fallback text
     * instead of propagating.
     */
    private fun describeChildren() :String {
        try {
            return children.joinToString(transform = {
                var fName = "not a fragment"
                try {
                    fName = FragmentManager.findFragment<Fragment>(it).javaClass.simpleName
                } catch (e: Exception) {}
                "$it id:${it.id} fragment:$fName"
            })
        } catch(e: Exception) {}
        return "error get children"
    }

    private fun describeState() :String {
        return "ctx:" + context.javaClass.simpleName + " updateFromBg:" + updateFromBg + " children:" + describeChildren()
    }

    /**
     * Snapshot taken just before the layout pass; it is non-null only while onLayout runs.
     */
    private var layoutStartInfo: String? = null

    private fun reportUpdateFromBg(type: String, e: Throwable) {
        Neurons.trackT(
            true, "record_content_frame_layout_update",
            mapOf("type" to type, "host" to context.javaClass.simpleName, "stack_trace" to Log.getStackTraceString(e))
        ) { true }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The Throwable only captures the calling stack. The child is still added afterwards, so
        // this check records the change but never blocks it.
        if (recordContentFrameLayoutCrash  && Thread.currentThread() != Looper.getMainLooper().thread) {
            updateFromBg = true
            val e = Throwable()
            reportUpdateFromBg("addView", e)
            BLog.i(sTAG, "addView from worker thread", e)
        }
        super.addView(child,index, params)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!recordContentFrameLayoutCrash) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        try {
            // Resetting here means the end snapshot shows true only if a background change arrived
            // during this pass.
            updateFromBg = false
            layoutStartInfo =  describeState()
            BLog.i(sTAG, "start onLayout")
            super.onLayout(changed, left, top, right, bottom)
            BLog.i(sTAG, "stop onLayout")
        } catch (npe :NullPointerException) {
            // Only NullPointerException is wrapped, with the original kept as the cause; other
            // exceptions pass through unchanged.
            throw FrameLayoutNullPointerException(
                npe.message + " start:{" + layoutStartInfo + "} end:" + describeState(), npe
            )
        } finally {
            layoutStartInfo = null
        }
    }

    override fun removeView(view: View) {
        if (recordContentFrameLayoutCrash  && Thread.currentThread() != Looper.getMainLooper().thread) {
            updateFromBg = true
            val e = Throwable()
            reportUpdateFromBg("removeView", e)
            BLog.i(sTAG, "removeView from worker thread :" + view , e)
        }
        super.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        if (recordContentFrameLayoutCrash  && Thread.currentThread() != Looper.getMainLooper().thread) {
            updateFromBg = true
            val e = Throwable()
            reportUpdateFromBg("removeViewAt", e)
            BLog.i(sTAG, "removeView from worker thread index:" + index , e)
        }
        super.removeViewAt(index)
    }

}
