/*
 * Visits another user's hall while signed in as a second seed user. It checks the header's name
 * and medal count and the assets, then checks that a swipe collapses the app bar fully and that
 * the records tab lists its items, with nothing posted to the crash reporter. Opening one's own
 * hall must instead toast and keep the content hidden. ShadowCrashReport replaces the reporter's
 * static method so posted throwables collect in a list, and paused frames make layout advance only
 * as waitFrames moves the clock.
 */
package com.bilibili.pangu.guest

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToGuestPage
import com.bilibili.pangu.startApp
import com.bilibili.pangu.texts
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import com.google.android.material.appbar.AppBarLayout
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer

/** The crash reporter (Bugly): what the app posts to it is kept here. */
@Implements(CrashReport::class)
class ShadowCrashReport {
    companion object {
        /**
         * Static for the whole JVM and never cleared here, so every test run under this shadow
         * adds to the same list.
         */
        val posted = mutableListOf<Throwable>()

        @JvmStatic
        @Implementation
        fun postCatchedException(t: Throwable) {
            posted.add(t)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp", shadows = [ShadowCrashReport::class])
class GuestActivityTest : WithServer() {

    /** A finger drawn up [view] of [a], as the window delivers it. */
    private fun swipeUp(a: Activity, view: View) {
        // The view's top-left in window coordinates; the touches start at its center.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // Each step comes 16 ms later and 50 px higher, so the ten moves carry the finger 500 px
        // up over 160 ms.
        fun touch(action: Int, step: Int) = a.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(t, t + 16L * step, action, at[0] + view.width / 2f, at[1] + view.height / 2f - 50f * step, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
    }

    @Test
    fun anotherUsersHallScrollsItsHeaderAwayAndOneselfGoesHome() {
        val home = startApp(phone = "13800000002")
        // The hall's app bar asks for a layout from within each layout (EffectModule), so frames must follow the clock
        ShadowChoreographer.setPaused(true)
        // Aster's hall seen by Birch: profile, medal pill, assets, then records
        routeToGuestPage(home, "0x716ca1cc70c92a8a268fad1e01faa332b5d2256")
        val a = launchNext() as GuestActivity
        val top = a.findViewById<View>(R.id.visitor_top)
        // Waits until the header shows the visited user's name and the medal count formatted for
        // 3.
        waitFrames({ texts(a.window.decorView) }) { texts(top).containsAll(listOf("Aster", a.getString(R.string.pangu_guest_medal_count, 3L))) }
        val body = a.findViewById<View>(R.id.fragment_id)
        waitFrames({ texts(a.window.decorView) }) { texts(body).any { it.startsWith("Nebula Cats") } }
        // a swipe up the assets scrolls the header away under the pinned tabs, and the mask effect reports nothing
        val bar = a.findViewById<AppBarLayout>(R.id.app_bar)
        swipeUp(a, a.findViewById(R.id.rv))
        // A full collapse puts the bar's top at minus its total scroll range; the range must be
        // positive, or an unlaid bar would pass at 0.
        waitFrames({ bar.top }) { bar.totalScrollRange > 0 && bar.top == -bar.totalScrollRange }
        // An empty list means the scroll set off no exception posted to the crash reporter.
        assertEquals(emptyList<Throwable>(), ShadowCrashReport.posted)
        a.findViewById<View>(R.id.title_nft_record).performClick()
        // A lambda, since the records fragment and its view only appear after the tab tap.
        val records = { a.supportFragmentManager.findFragmentByTag("RecordFragment")?.view?.let { texts(it) } }
        waitFrames(records) { records()?.containsAll(listOf("Harbor Concert", "Founders Medal")) == true }

        // one's own hall: a toast, and home
        routeToGuestPage(a, "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794", "1002")
        val own = launchNext()
        assertEquals(own.getString(R.string.pangu_qrcode_scan_toast_is_mine), lastToast())
        assertTrue(own.findViewById<View>(R.id.layout_content).visibility != View.VISIBLE)
    }
}
