package com.bilibili.pangu.series

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.R
import com.bilibili.pangu.application.BiliApiConfigHelper
import com.bilibili.pangu.application.ConfigManagerHelper
import com.bilibili.pangu.application.FoundationHelper
import com.bilibili.pangu.application.ImageLoaderHelper
import com.bilibili.pangu.application.NeuronHelper
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import pangu.stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Texts of the visible views under [v], depth first. */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Runs the main looper a frame (16 ms of the clock) at a time until [check] holds. */
fun waitFor(seen: () -> Any? = { null }, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
    assertTrue("seen: ${seen()}", check())
}

/** Starts what the app's start would for these screens, points it at a fresh stand-in server, signs in as 1001. */
fun bootSignedIn(): StubServer {
    val app = RuntimeEnvironment.getApplication()
    FoundationHelper.INSTANCE.init(app)
    BiliApiConfigHelper.init(app)
    BilowExBoot().bootInProcess(app, app.packageName)
    BuvidHelper.init()
    ConfigManagerHelper.init(app)
    ImageLoaderHelper.prepare(app)
    ImageLoaderHelper.init(app, false)
    NeuronHelper.INSTANCE.init(app)
    BLRouter.setUp(app) {}
    val server = StubServer.start(0)
    System.setProperty("pangu.server.url", server.url())
    PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1001", 1001))
    return server
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h1600dp")
class SeriesActivityTest {

    private fun open(vararg extras: Pair<String, String>): SeriesActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SeriesActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(SeriesActivity::class.java, intent).setup().get()
        waitFor({ texts(activity.window.decorView) }) { activity.findViewById<TextView>(R.id.tv_name).text == "Nebula Cats" }
        return activity
    }

    private fun grid(a: SeriesActivity) = a.findViewById<ViewGroup>(R.id.viewpager).let { p ->
        texts((0 until p.childCount).map { p.getChildAt(it) }.first { it.findViewById<View>(R.id.order_view) != null }.findViewById(R.id.recycler_view))
    }

    @Test
    fun headerRankAssetsAndQuery() {
        val server = bootSignedIn()
        try {
            // header, favourite (1001 holds s1 as favourite) and good morning change the server's state
            var a = open("item_id" to "s1")
            val collect = a.findViewById<TextView>(R.id.tv_collect)
            assertEquals(a.getString(R.string.pangu_series_collected), collect.text)
            a.findViewById<View>(R.id.layout_collect).performClick()
            waitFor { collect.text == a.getString(R.string.pangu_series_collect) }
            a.findViewById<View>(R.id.layout_gm).performClick()
            waitFor { a.findViewById<TextView>(R.id.tv_gm_count).text == "13" }
            a = open("item_id" to "s1")
            assertEquals(a.getString(R.string.pangu_series_collect), a.findViewById<TextView>(R.id.tv_collect).text)
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_gm_count).visibility)

            // holder rank and assets grid from the server; order by rarity
            val pages = a.findViewById<ViewGroup>(R.id.viewpager)
            waitFor({ (0 until pages.childCount).map { texts(pages.getChildAt(it)) } }) { texts(pages.getChildAt(0)).contains("Aster") }
            waitFor({ grid(a) }) { grid(a) == listOf("#0001", "#0002", "#0003", "#0004") }
            waitFor({ texts(pages.getChildAt(2)) }) { texts(pages.getChildAt(2)).count { it == "Nebula Cats" } == 4 }
            a.findViewById<View>(R.id.layout_order).performClick()
            a.findViewById<ViewGroup>(R.id.order_view).getChildAt(1).performClick()
            waitFor({ grid(a) }) { grid(a) == listOf("#0001", "#0003", "#0002", "#0004") }

            // attribute= pre-selects a filter
            a = open("item_id" to "s1", "attribute" to "颜色/蓝")
            waitFor({ grid(a) }) { grid(a) == listOf("#0002", "#0003") }

            // a keyword query finds a token
            a.findViewById<View>(R.id.layout_search).performClick()
            val query = a.supportFragmentManager.findFragmentByTag("tag_series_query")!!.requireView()
            query.findViewById<EditText>(R.id.et_search).apply { setText("3") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitFor({ texts(query) }) { texts(query.findViewById(R.id.recycler_view)) == listOf("#0003") }
        } finally {
            server.stop()
        }
    }
}
