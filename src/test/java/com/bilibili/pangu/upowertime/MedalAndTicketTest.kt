/*
 * Opens the medal wall and the ticket list by deep link in a signed-in app and waits frame by
 * frame for the data loaded from the test server to show. The `all` helper flattens the view tree
 * so that a medal group's GridLayout can be found inside the RecyclerView. The ticket test scrolls
 * until the adapter has the second page.
 */
package com.bilibili.pangu.upowertime

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.startApp
import com.bilibili.pangu.texts
import com.bilibili.pangu.upowertime.medal.MedalActivity
import com.bilibili.pangu.upowertime.ticket.TicketActivity
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MedalAndTicketTest : WithServer() {

    /** Opens [link] in the running app. */
    private fun open(link: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(link))).let { launchNext() }

    /**
     * Lists the view and then everything under it, depth first. For example, a group holding two
     * text views gives [group, text1, text2]; a view that is not a group gives only itself.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Medals come grouped by activity; two of one style share a cell, which opens the same-medal dialog. */
    @Test
    fun medalWallGroupsAndSameMedalDialog() {
        startApp() // signed in as 1001
        val a = open("pangu://medal") as MedalActivity
        val list = a.findViewById<ViewGroup>(R.id.recycler_view)
        waitFrames({ texts(a.window.decorView) }) { texts(list).containsAll(listOf("创始纪念", "Founders Medal · 金章", "x2", "Founders Medal · 银章")) }
        // Grids with no children are skipped; the first filled grid holds the first group's cells.
        val grid = all(list).filterIsInstance<GridLayout>().first { it.childCount > 0 }
        assertEquals(listOf("Founders Medal · 金章", "x2"), texts(grid.getChildAt(0)))
        grid.getChildAt(0).performClick()
        // Formatting with an empty argument leaves only the text around the placeholder, so this
        // text followed by "#0001" is the dialog line for token 0001.
        val view = a.getString(R.string.pangu_same_medal_dialog_view, "")
        // Gives null until a dialog is showing, and then its texts.
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } }
        // Both tokens must be listed, in this order and with no others.
        waitFrames(dialog) { dialog()?.filter { it.startsWith(view) } == listOf(view + "#0001", view + "#0002") }
    }

    /** Cedar holds 21 tickets and the server sends 20 a page: scrolling to the end brings the last one (after the header). */
    @Test
    fun ticketListPagesForward() {
        startApp(phone = "13800000003")
        val a = open("pangu://ticket") as TicketActivity
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitFrames({ texts(a.window.decorView) }) { texts(list).containsAll(listOf("港湾音乐会", "港湾剧场", a.getString(R.string.pangu_ticket_id, "0003"))) }
        // Each frame scrolls far past the end to trigger the next page. The first page gives 20
        // tickets plus the header, so 22 items means the last ticket from the second page has
        // arrived.
        waitFrames({ list.adapter!!.itemCount }) { list.scrollBy(0, 100_000); list.adapter!!.itemCount == 22 }
        // Scrolling once more brings the newly added last row onto the screen so that it is bound
        // and its text can be found.
        list.scrollBy(0, 100_000)
        waitFrames({ texts(list) }) { a.getString(R.string.pangu_ticket_id, "0023") in texts(list) }
    }
}
