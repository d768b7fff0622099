/*
 * One shared instance times each showing of an IPvTracker page: start records the start time and
 * extras under the page's unique key, and end removes that entry and reports it. Activities reach
 * start and end through the callbacks init registers, so init must run before activities are
 * tracked; fragments come through setFragmentVisibility.
 */
package com.bilibili.pvtracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bilibili.lib.neuron.api.Neurons

/**
 * Reports a page view (Neurons.reportPageView) for each showing of an IPvTracker page: activities
 * from their resume to their pause, fragments between setFragmentVisibility true and false. The
 * event id of the page shown before is sent as "from".
 */
class PageViewTracker private constructor() {

    private class Showing(val start: Long, val extra: Map<String, String>)

    /**
     * Keyed by getUniqueKey, so an end with no matching start, or for a page whose shouldReport
     * was false, finds nothing and reports nothing.
     */
    private val showing = HashMap<String, Showing>()
    private var lastEventId = ""
    private var commonExtra: Bundle? = null

    /** commonExtra: values added to every page view (may be null). */
    fun init(app: Application, commonExtra: Bundle?) {
        this.commonExtra = commonExtra
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = (activity as? IPvTracker)?.let(::start) ?: Unit
            override fun onActivityPaused(activity: Activity) = (activity as? IPvTracker)?.let(::end) ?: Unit
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun setFragmentVisibility(fragment: Fragment, visible: Boolean) {
        val tracker = fragment as? IPvTracker ?: return
        if (visible) start(tracker) else end(tracker)
    }

    /**
     * A null bundle gives an empty map, and a null value an empty string.
     */
    private fun Bundle?.toMap(): Map<String, String> =
        this?.keySet()?.associateWith { get(it)?.toString() ?: "" } ?: emptyMap()

    @Synchronized
    private fun start(tracker: IPvTracker) {
        if (!tracker.shouldReport()) return
        // In a + of two maps the right side wins, so a page extra overrides a common extra with
        // the same key.
        showing[tracker.getUniqueKey()] = Showing(System.currentTimeMillis(), commonExtra.toMap() + tracker.getPvExtra().toMap())
    }

    @Synchronized
    private fun end(tracker: IPvTracker) {
        val shown = showing.remove(tracker.getUniqueKey()) ?: return
        val end = System.currentTimeMillis()
        val extra = if (tracker.appendEndExtra()) shown.extra + tracker.getPvExtra().toMap() else shown.extra
        val eventId = tracker.getPvEventId()
        if (Neurons.hasInitialized) {
            // Example: shown at 1000 ms and hidden at 4000 ms reports a start of 1000, an end of
            // 4000 and a duration of 3000.
            Neurons.reportPageView(false, eventId, lastEventId, 0, shown.start, extra, end, end - shown.start)
        }
        // Set even when Neurons isn't initialized, so the next report's from still names this
        // page.
        lastEventId = eventId
    }

    companion object {
        private val INSTANCE = PageViewTracker()

        @JvmStatic
        fun getInstance(): PageViewTracker = INSTANCE
    }
}
