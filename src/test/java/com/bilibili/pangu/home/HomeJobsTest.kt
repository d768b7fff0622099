package com.bilibili.pangu.home

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.bootHome
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.shown
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The home screen's tabs (wallet, discovery, me) started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeJobsTest : WithServer() {

    @Before
    fun setUp() = bootHome()

    private fun home(token: String?, page: String? = null): HomeActivity {
        if (token == null) PanguAccount.clearAccountToken()
        else PanguAccount.saveAccountTokenInMemory(AccountToken(token, token.takeLast(4).toLong()))
        val intent = Intent(app, HomeActivity::class.java).putExtra(HomeActivity.KEY_PAGE_ID, page)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun HomeActivity.fragmentView(tag: String) = await { supportFragmentManager.findFragmentByTag(tag)?.view }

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
        await { shown(me).contains("Aster") }
        await { me.findViewById<View>(R.id.layout_upowertime).isShown }
        assertEquals("3", me.findViewById<TextView>(R.id.tv_medal_count).text.toString())
        assertEquals("1", me.findViewById<TextView>(R.id.tv_ticket_count).text.toString())

        me.findViewById<View>(R.id.layout_logout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.bilibili.pangu.base.R.id.tv_positive).performClick()
        await { !PanguAccount.isLogin() }
        await { shown(me).contains(home.getString(R.string.pangu_user_center_name_unlogin)) }
        assertFalse(me.findViewById<View>(R.id.layout_logout).isShown)
    }

    @Test
    fun walletTabShowsAddressCardsAssetsBySeriesAndRecords() {
        val home = home("seed-token-1001")
        val main = home.fragmentView("tag_home_main")
        val cards = main.findViewById<ViewPager>(R.id.vp_addresses)
        await { cards.adapter?.count == 2 }
        val list = main.findViewById<RecyclerView>(R.id.rv)
        await { shown(list).contains("Nebula Cats") }
        assertTrue(shown(list).contains("Aurora Clips"))

        // the sidebar switches the address: its assets are the Echo Tapes
        val sidebar = home.findViewById<RecyclerView>(R.id.rv_addresses)
        await { sidebar.adapter?.itemCount == 2 }
        sidebar.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { shown(list).contains("Echo Tapes") }
        assertFalse(shown(list).contains("Nebula Cats"))
        main.findViewById<View>(R.id.title_nft_record).performClick()
        val records = await { main.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } }
        await { shown(records).contains("Echo Tapes") }
    }

    @Test
    fun discoveryShowsBannersHottestNewestAllAndTogglesFavourites() {
        val home = home("seed-token-1002", HomeActivity.PAGE_ID_DISCOVERY)
        val discovery = home.fragmentView("tag_home_collection")
        await { (discovery.findViewById<ViewPager>(R.id.vp_banner).adapter?.count ?: 0) > 1 }
        val pages = discovery.findViewById<ViewPager>(R.id.vp_content)
        fun page(i: Int): RecyclerView { pages.currentItem = i
            return await { (pages.getChildAt(i) as ViewGroup).findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } } }
        await { shown(page(0)).contains("Nebula Cats") }
        await { shown(page(1)).contains("Nebula Cats") }
        val all = page(2); await { shown(all).contains("Aurora Clips") }
        all.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_collect).performClick()
        await { page(2); shown(page(3)).contains("Aurora Clips") }
    }
}
