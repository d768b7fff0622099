/*
 * Report every page, read its extra only at start, and key each showing by the object's class name
 * and identity hash.
 */
package com.bilibili.pvtracker

/** What an IPvTracker answers unless it says otherwise. */
object PvTrackerDefaults {
    @JvmStatic
    fun shouldReport(tracker: IPvTracker): Boolean = true

    @JvmStatic
    fun appendEndExtra(tracker: IPvTracker): Boolean = false

    @JvmStatic
    fun getUniqueKey(tracker: IPvTracker): String =
        tracker.javaClass.name + "@" + System.identityHashCode(tracker)
}
