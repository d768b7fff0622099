/*
 * Drives the search page through one signed-in session and then checks it as a second account. The
 * session follows the top recommendation, searches by pausing after typing and by the keyboard
 * action, and reopens the page to find both recorded searches in its history. The steps must stay
 * in this order: the history check only passes because the earlier click and submit recorded
 * entries, and the empty-history check only means something after those entries exist under the
 * first account.
 */
package com.bilibili.pangu.search

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.await
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.home.HomeActivity
import com.bilibili.pangu.shown
import com.bilibili.pangu.signInBySms
import com.bilibili.pangu.startApp
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.series.SeriesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : WithServer() {

    /** The search page, opened by its link in the running app. */
    private fun open(): SearchActivity {
        // launch sends the link as the running app would, and launchNext returns the activity that
        // started; the cast throws if the link routed anywhere else.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://search")))
        return launchNext() as SearchActivity
    }

    @Test
    fun findsSeriesAndAddressesAndKeepsHistoryPerAccount() {
        startApp() // signed in as 1001
        var page = open()
        // the top recommendation opens its series
        await { page.findViewById<View>(R.id.layout_top_hint).takeIf { it.isShown } }.performClick()
        // nextStartedActivity consumes the recorded intent, and comparing two pairs checks the
        // target class and the item_id extra in one assertion.
        shadowOf(page).nextStartedActivity.let {
            assertEquals(SeriesActivity::class.java.name to "s1", it.component?.className to it.getStringExtra("item_id"))
        }
        val input = page.findViewById<EditText>(R.id.et_input)
        val results = page.findViewById<RecyclerView>(R.id.rv_result)
        input.setText("Cat")
        // Advancing the main looper's clock by 1100 ms lets the delayed search posted after
        // setText run before await starts polling.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS) // the search waits for typing to pause
        await { shown(results).contains("Nebula Cats") }
        // cleared, the box shows history; the same query typed again searches again
        input.setText("")
        // Idling after clearing applies the empty state first, so the next "Cat" counts as a
        // change and is searched again rather than treated as the same text.
        ShadowLooper.idleMainLooper()
        input.setText("Cat")
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        await { shown(results).contains("Nebula Cats") }
        // History later lists "Nebula Cats", the result clicked here.
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        input.setText("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794")
        // The keyboard's search action submits at once, so no looper idle is needed before
        // awaiting the result.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        await { shown(results).contains("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794") }

        // A new page instance must read the history written by the earlier one.
        page = open()
        val history = page.findViewById<RecyclerView>(R.id.rv_history)
        await { shown(history).let { it.contains("Nebula Cats") && it.contains("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794") } }

        // another user on this device: Aster logs out on the Me tab, Birch signs in
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://home/user")))
        val home = launchNext() as HomeActivity
        // await returns the fragment's view only once it exists, so the logout row is looked up
        // after the Me tab has been built.
        await { home.supportFragmentManager.findFragmentByTag("tag_home_user")?.view }.findViewById<View>(R.id.layout_logout).performClick()
        // The confirm dialog's positive button comes from the base module's R, not this app's.
        ShadowDialog.getLatestDialog().findViewById<View>(com.bilibili.pangu.base.R.id.tv_positive).performClick()
        await { !PanguAccount.isLogin() }
        // Tapping this while signed out asks for sign-in, which signInBySms completes with a
        // different number.
        home.findViewById<View>(R.id.iv_main).performClick() // asks for sign-in
        signInBySms("13800000002")
        page = open()
        // The new account sees the placeholder, not the previous account's entries.
        assertTrue(page.findViewById<View>(R.id.tv_no_history).isShown)
        assertFalse(page.findViewById<View>(R.id.rv_history).isShown)
    }
}
