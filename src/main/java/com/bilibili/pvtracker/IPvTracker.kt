/*
 * Pages implement this so PageViewTracker can time and report them; only the event id and the
 * extra must be written, the rest fall back to PvTrackerDefaults.
 */
package com.bilibili.pvtracker

import android.os.Bundle

/**
 * A page (activity or fragment) whose views are reported as page-view events by PageViewTracker.
 */
interface IPvTracker {
    /**
     * Also sent as from in the next page view that ends.
     */
    fun getPvEventId(): String

    /** Extra values of the view, read when the page shows. */
    fun getPvExtra(): Bundle?

    fun shouldReport(): Boolean = PvTrackerDefaults.shouldReport(this)

    /** true: the extra is read again when the page hides and added to the report. */
    fun appendEndExtra(): Boolean = PvTrackerDefaults.appendEndExtra(this)

    /** Tells two showings of the same kind of page apart. */
    fun getUniqueKey(): String = PvTrackerDefaults.getUniqueKey(this)
}
