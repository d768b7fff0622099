package com.bilibili.pangu.series

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.startApp
import com.bilibili.pangu.texts
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class SeriesActivityTest : WithServer() {

    /** Opens `pangu://series/?…` as a link does in the running app. */
    private fun open(vararg query: Pair<String, String>, name: String = "Nebula Cats"): SeriesActivity {
        val link = Uri.parse("pangu://series/").buildUpon()
        query.forEach { link.appendQueryParameter(it.first, it.second) }
        launch(Intent(Intent.ACTION_VIEW, link.build()))
        val activity = launchNext() as SeriesActivity
        waitFrames({ texts(activity.window.decorView) }) { activity.findViewById<TextView>(R.id.tv_name).text == name }
        return activity
    }

    private fun grid(a: SeriesActivity) = a.findViewById<ViewGroup>(R.id.viewpager).let { p ->
        texts((0 until p.childCount).map { p.getChildAt(it) }.first { it.findViewById<View>(R.id.order_view) != null }.findViewById(R.id.recycler_view))
    }

    @Test
    fun headerRankAssetsAndQuery() {
        startApp() // signed in as 1001
        // header, favourite (1001 holds s1 as favourite) and good morning change the server's state
        var a = open("item_id" to "s1")
        val collect = a.findViewById<TextView>(R.id.tv_collect)
        assertEquals(a.getString(R.string.pangu_series_collected), collect.text)
        a.findViewById<View>(R.id.layout_collect).performClick()
        waitFrames { collect.text == a.getString(R.string.pangu_series_collect) }
        a.findViewById<View>(R.id.layout_gm).performClick()
        waitFrames { a.findViewById<TextView>(R.id.tv_gm_count).text == "13" }
        a = open("item_id" to "s1")
        assertEquals(a.getString(R.string.pangu_series_collect), a.findViewById<TextView>(R.id.tv_collect).text)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_gm_count).visibility)

        // holder rank and assets grid from the server; order by rarity
        val pages = a.findViewById<ViewGroup>(R.id.viewpager)
        waitFrames({ (0 until pages.childCount).map { texts(pages.getChildAt(it)) } }) { texts(pages.getChildAt(0)).contains("Aster") }
        waitFrames({ grid(a) }) { grid(a) == listOf("#0001", "#0002", "#0003", "#0004") }
        waitFrames({ texts(pages.getChildAt(2)) }) { texts(pages.getChildAt(2)).count { it == "Nebula Cats" } == 4 }
        // before any pick the selectors name the default order and the filter
        assertEquals("编号 筛选", "${a.findViewById<TextView>(R.id.tv_selector_order).text} ${a.findViewById<TextView>(R.id.tv_selector_filter).text}")
        a.findViewById<View>(R.id.layout_order).performClick()
        a.findViewById<ViewGroup>(R.id.order_view).getChildAt(1).performClick()
        waitFrames({ grid(a) }) { grid(a) == listOf("#0001", "#0003", "#0002", "#0004") }

        // attribute= pre-selects a filter
        a = open("item_id" to "s1", "attribute" to "颜色/蓝")
        waitFrames({ grid(a) }) { grid(a) == listOf("#0002", "#0003") }

        // a keyword query finds a token
        a.findViewById<View>(R.id.layout_search).performClick()
        val query = a.supportFragmentManager.findFragmentByTag("tag_series_query")!!.requireView()
        query.findViewById<EditText>(R.id.et_search).apply { setText("3") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFrames({ texts(query) }) { texts(query.findViewById(R.id.recycler_view)) == listOf("#0003") }
        // cleared, the list hides; the same keyword typed again searches again
        val et = query.findViewById<EditText>(R.id.et_search)
        val list = query.findViewById<View>(R.id.swipe_loading_layout)
        et.setText("2")
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS) // the search waits for typing to pause
        waitFrames({ texts(query) }) { texts(query.findViewById(R.id.recycler_view)) == listOf("#0002") }
        et.setText("")
        ShadowLooper.idleMainLooper()
        et.setText("2")
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        waitFrames { list.isShown }

        // a value unticked in the filter panel and then dismissed stays applied
        val panel = query.findViewById<ViewGroup>(R.id.rv_filter)
        fun tap(name: String) {
            var row: View? = null
            waitFrames { row = (0 until panel.childCount).map(panel::getChildAt).firstOrNull { texts(it).contains(name) }; row != null }
            row!!.performClick()
        }
        query.findViewById<View>(R.id.layout_selector_filter).performClick()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        tap("颜色"); tap("蓝")
        query.findViewById<View>(R.id.query_mask).performClick()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        et.apply { setText("0") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFrames({ texts(query) }) { texts(query.findViewById(R.id.recycler_view)) == listOf("#0002", "#0003") }
        // a value ticked and confirmed is searched with the one applied before
        query.findViewById<View>(R.id.layout_selector_filter).performClick()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        tap("白")
        query.findViewById<View>(R.id.layout_confirm).performClick()
        waitFrames({ texts(query) }) { texts(query.findViewById(R.id.recycler_view)) == listOf("#0002", "#0003", "#0004") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines measured with real fonts
    fun longDescriptionStartsFoldedAndAShortFirstPageLoadsTheRest() {
        startApp(signIn = false)
        val a = open("item_id" to "s6", name = "Harbor Concert")
        val desc = a.findViewById<TextView>(R.id.tv_desc)
        waitFrames({ desc.lineCount }) { desc.lineCount == 2 && a.findViewById<View>(R.id.iv_desc_expand).isShown }
        a.findViewById<View>(R.id.container_desc).performClick()
        waitFrames({ desc.lineCount }) { desc.lineCount > 2 }
        // 23 tickets: the first page (20) leaves this tall screen unfilled, so the rest comes without a scroll
        waitFrames({ grid(a) }) { grid(a).size == 23 }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onAPhoneANearlyFullFirstPageLoadsTheRestAndTheSearchBarShowsItsText() {
        startApp(signIn = false)
        val a = open("item_id" to "s6", name = "Harbor Concert")
        // the first page (20) overflows the list while the refresh header shows and fits once it hides
        waitFrames({ grid(a) }) { grid(a).size == 23 }
        // a series with properties: the search bar asks for a token ID or a property
        assertEquals(a.getString(R.string.pangu_series_search_hint), a.findViewById<TextView>(R.id.tv_search_hint).text.toString())
    }
}
