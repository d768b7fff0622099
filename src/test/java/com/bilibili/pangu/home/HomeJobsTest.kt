package com.bilibili.pangu.home

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bilibili.api.BiliConfig
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.R
import com.bilibili.pangu.application.ConfigManagerHelper
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pangu.stubserver.StubServer
import java.lang.reflect.Proxy

/** The home screen's tabs (wallet, discovery, me) started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeJobsTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("pangu.server.url", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty("pangu.server.url")
            server.stop()
        }

        /** The app's start-up as far as these screens need it. */
        fun setUpApp(app: Application) {
            Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
            BilowExBoot().bootInProcess(app, app.packageName)
            BiliConfig.init(Proxy.newProxyInstance(HomeJobsTest::class.java.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
                when (m.returnType) {
                    Int::class.javaPrimitiveType -> 100
                    String::class.java -> "x"
                    else -> null
                }
            } as BiliConfig.Delegate)
            BLRouter.setUp(app) {}
            ConfigManagerHelper.init(app)
        }

        fun <T> waitFor(what: () -> T?): T {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                what()?.takeIf { it != false }?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        /** The texts a user sees under [view]. */
        fun shown(view: View): String = when {
            !view.isShown -> ""
            view is TextView -> view.text.toString() + "\n"
            view is ViewGroup -> (0 until view.childCount).joinToString("") { shown(view.getChildAt(it)) }
            else -> ""
        }
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = setUpApp(app)

    private fun home(token: String?, page: String? = null): HomeActivity {
        if (token == null) PanguAccount.clearAccountToken()
        else PanguAccount.saveAccountTokenInMemory(AccountToken(token, token.takeLast(4).toLong()))
        val intent = Intent(app, HomeActivity::class.java).putExtra(HomeActivity.KEY_PAGE_ID, page)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun HomeActivity.fragmentView(tag: String) = waitFor { supportFragmentManager.findFragmentByTag(tag)?.view }

    @Test
    fun signedOutOpensTheMeTabAndMainAsksForSignIn() {
        val home = home(null)
        val me = home.fragmentView("tag_home_user")
        assertTrue(me.isShown)
        assertTrue(shown(me).contains(home.getString(R.string.pangu_user_center_name_unlogin)))
        assertFalse(me.findViewById<View>(R.id.layout_logout).isShown)
        home.findViewById<View>(R.id.iv_discovery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(me.isShown) // main and discovery ask for sign-in and stay on the Me tab
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("tag_home_collection"))
    }

    @Test
    fun meTabShowsProfileCountsAndLogsOut() {
        val home = home("seed-token-1001", HomeActivity.PAGE_ID_USER)
        val me = home.fragmentView("tag_home_user")
        waitFor { shown(me).contains("Aster") }
        waitFor { me.findViewById<View>(R.id.layout_upowertime).isShown }
        assertEquals("3", me.findViewById<TextView>(R.id.tv_medal_count).text.toString())
        assertEquals("1", me.findViewById<TextView>(R.id.tv_ticket_count).text.toString())

        me.findViewById<View>(R.id.layout_logout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.bilibili.pangu.base.R.id.tv_positive).performClick()
        waitFor { !PanguAccount.isLogin() }
        waitFor { shown(me).contains(home.getString(R.string.pangu_user_center_name_unlogin)) }
        assertFalse(me.findViewById<View>(R.id.layout_logout).isShown)
    }

    @Test
    fun walletTabShowsAddressCardsAssetsBySeriesAndRecords() {
        val home = home("seed-token-1001")
        val main = home.fragmentView("tag_home_main")
        val cards = main.findViewById<ViewPager>(R.id.vp_addresses)
        waitFor { cards.adapter?.count == 2 }
        val list = main.findViewById<RecyclerView>(R.id.rv)
        waitFor { shown(list).contains("Nebula Cats") }
        assertTrue(shown(list).contains("Aurora Clips"))

        // the sidebar switches the address: its assets are the Echo Tapes
        val sidebar = home.findViewById<RecyclerView>(R.id.rv_addresses)
        waitFor { sidebar.adapter?.itemCount == 2 }
        sidebar.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { shown(list).contains("Echo Tapes") }
        assertFalse(shown(list).contains("Nebula Cats"))

        main.findViewById<View>(R.id.title_nft_record).performClick()
        val records = waitFor { main.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } }
        waitFor { shown(records).contains("Echo Tapes") }
    }

    @Test
    fun discoveryShowsBannersHottestNewestAllAndTogglesFavourites() {
        val home = home("seed-token-1002", HomeActivity.PAGE_ID_DISCOVERY)
        val discovery = home.fragmentView("tag_home_collection")
        waitFor { (discovery.findViewById<ViewPager>(R.id.vp_banner).adapter?.count ?: 0) > 1 }
        val pages = discovery.findViewById<ViewPager>(R.id.vp_content)
        fun page(i: Int): RecyclerView {
            pages.currentItem = i
            return waitFor { (pages.getChildAt(i) as ViewGroup).findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } }
        }
        waitFor { shown(page(0)).contains("Nebula Cats") }
        waitFor { shown(page(1)).isNotEmpty() }
        val all = page(2)
        waitFor { shown(all).contains("Aurora Clips") }
        // Aurora Clips (A) comes first; 1002's only favourite is Prism Cube, of another issuer
        all.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_collect).performClick()
        waitFor { shown(page(3)).contains("Aurora Clips") }
    }
}
