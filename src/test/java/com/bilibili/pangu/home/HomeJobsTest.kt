package com.bilibili.pangu.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.endProcess
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.series.SeriesActivity
import com.bilibili.pangu.shown
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The home screen's tabs (wallet, discovery, me) started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : WithServer() {

    /** The app started as a user does: not signed in (null), or signed in by SMS as [phone] and on the tab [tab] taps. */
    private fun home(phone: String?, tab: Int = R.id.iv_main): HomeActivity {
        if (phone == null) return startApp(signIn = false) as HomeActivity
        return (startApp(phone = phone) as HomeActivity).also { it.findViewById<View>(tab).performClick() }
    }

    private fun HomeActivity.fragmentView(tag: String) = await { supportFragmentManager.findFragmentByTag(tag)?.view }

    /** The screens close: after a while nothing of theirs is left queued on the main looper. */
    private fun closeLeavesNothingQueued() {
        endProcess(keepStorage = true)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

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
        val home = home("13800000001", R.id.iv_user)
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
        val home = home("13800000001")
        val main = home.fragmentView("tag_home_main")
        val cards = main.findViewById<ViewPager>(R.id.vp_addresses)
        await { cards.adapter?.count == 2 }
        val list = main.findViewById<RecyclerView>(R.id.rv)
        await { shown(list).contains("Nebula Cats") }
        assertTrue(shown(list).contains("Aurora Clips"))

        // the sidebar switches the address while the first's records load: its assets and records are the Echo Tapes
        val sidebar = home.findViewById<RecyclerView>(R.id.rv_addresses)
        await { sidebar.adapter?.itemCount == 2 }
        main.findViewById<View>(R.id.title_nft_record).performClick()
        sidebar.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { shown(list).contains("Echo Tapes") }
        assertFalse(shown(list).contains("Nebula Cats"))
        main.findViewById<View>(R.id.title_nft_record).performClick()
        val records = await { main.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } }
        await { shown(records).contains("Echo Tapes") }
        assertFalse(shown(records).contains("Nebula Cats"))
        closeLeavesNothingQueued() // the search bar's hint loop stops
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun walletMoreOpensAllAssetsWhoseSeriesSwitchChangesTheListThatPagesAgain() {
        val home = home("13800000003") // Cedar holds one Nebula Cat and 21 Harbor Concert tickets
        val list = home.fragmentView("tag_home_main").findViewById<RecyclerView>(R.id.rv)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        // the sign-in's account events may refresh the wallet once more, folding the series again: tap it while folded
        var tapped = 0L
        val more = await {
            rows().firstOrNull { shown(it).contains("Harbor Concert") && it.findViewById<View?>(R.id.fold)?.rotation == 180f }
                ?.takeIf { System.currentTimeMillis() - tapped > 1000 }?.let { tapped = System.currentTimeMillis(); it.performClick() }
            rows().map { it.findViewById<View?>(R.id.more) }.firstOrNull { it?.isShown == true }
        }
        assertEquals("更多 21", (more as TextView).text.toString())
        more.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val assets = dialog.findViewById<RecyclerView>(R.id.second_rv)
        fun pageToTheEnd() = waitFrames { assets.scrollBy(0, 10_000); assets.adapter?.itemCount == 21 }
        pageToTheEnd()
        // the title opens the series switch; Nebula Cats (1 asset), then Harbor Concert again pages to its end again
        val switch = dialog.findViewById<View>(R.id.container_series)
        val series = dialog.findViewById<RecyclerView>(R.id.rv_series)
        for (row in 0..1) {
            dialog.findViewById<View>(R.id.second_title).performClick()
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS) // the unfolding
            assertTrue(switch.isShown)
            series.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            waitFrames { !switch.isShown && (row == 1 || assets.adapter?.itemCount == 1) }
        }
        pageToTheEnd()
    }

    @Test
    fun discoveryShowsBannersHottestNewestAllAndTogglesFavourites() {
        val home = home("13800000002", R.id.iv_discovery)
        val discovery = home.fragmentView("tag_home_collection")
        val banners = discovery.findViewById<ViewPager>(R.id.vp_banner)
        await { (banners.adapter?.count ?: 0) > 1 }
        // the treemap shows though a series (Zephyr Notes) has no assets
        val treemap = await { discovery.findViewById<ViewGroup>(R.id.treemap)?.takeIf { it.childCount > 0 } }
        assertFalse((treemap.parent as View).findViewById<View>(R.id.layout_error).isShown)
        // the first banner (after the treemap) opens its series
        (0 until banners.childCount).map { banners.getChildAt(it) }.first { it.findViewById<View>(R.id.iv_banner) != null }.performClick()
        shadowOf(app).nextStartedActivity.let {
            assertEquals(SeriesActivity::class.java.name to "s1", it.component?.className to it.getStringExtra("item_id"))
        }
        val pages = discovery.findViewById<ViewPager>(R.id.vp_content)
        fun page(i: Int): RecyclerView { pages.currentItem = i
            return await { (pages.getChildAt(i) as ViewGroup).findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.isShown } } }
        await { shown(page(0)).contains("Nebula Cats") }
        await { shown(page(1)).contains("Nebula Cats") }
        val all = page(2); await { shown(all).contains("Aurora Clips") }
        all.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_collect).performClick()
        await { page(2); shown(page(3)).contains("Aurora Clips") }
        closeLeavesNothingQueued() // the treemap's sweep loop stops
    }
}
