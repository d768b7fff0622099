package com.bilibili.pangu.exhibition

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.view.View
import cn.solrirex.lib.common.player.service.PlayerService
import com.bilibili.pangu.R
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import com.bilibili.pangu.detail.NftDetailActivity
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFrames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The detail of a music or video asset, opened by its link in the running app, plays it through the player service. */
@RunWith(RobolectricTestRunner::class)
class ExhibitionPlayerTest : WithServer() {
    companion object {
        // The player's service connection is process-wide, so one service serves every test.
        private val service by lazy { Robolectric.buildService(PlayerService::class.java).create().get() }
    }

    private fun core() = service.nullablePlayer?.getPlayerCore(0)

    /** Signed in as the owner (1001), opens the asset's link, and waits until its media plays or fails. */
    private fun show(holdId: String): ActivityController<NftDetailActivity> {
        // Robolectric binds no services itself: the service's own binders answer both binds. The
        // AIDL binder is seen as from another process (the service runs in ":player"), so every
        // call goes through a Parcel.
        val component = ComponentName(app, PlayerService::class.java)
        val browse = Intent("android.media.browse.MediaBrowserService").setComponent(component)
        val aidl = Intent("com.solrirex.intent.action.AIDL").setPackage(app.packageName).setComponent(component)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, component, service.onBind(browse))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(aidl, component, Remote(service.onBind(aidl)!!))

        startApp()
        ShadowToast.reset()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://detail/?hold_id=$holdId")))
        val page = Robolectric.buildActivity(NftDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val deadline = System.currentTimeMillis() + 60_000
        while (core()?.isPlaying != true && lastToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            Thread.sleep(10)
        }
        return page
    }

    @Test
    fun musicAssetPlaysThroughThePlayerServiceUntilThePageGoes() {
        val page = show("h107") // Echo Tapes, Side A
        assertEquals(true, core()?.isPlaying)
        assertEquals(1000L, core()?.duration)
        // The asset's track repeats: once its one second has played out, it starts again from the top.
        waitFrames({ core()?.getPosition() }) { core()?.getPosition() == 1000L }
        waitFrames({ core()?.getPosition() }) { core()?.getPosition() == 0L }

        page.get().findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.get().isFinishing)
        page.pause().stop().destroy() // what Android does with a finished page
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(core())
    }

    @Test
    fun unreadableVideoShowsTheLoadError() {
        // The stand-in answers a video path with text, which no extractor reads.
        show("h105").destroy()
        assertEquals(app.getString(R.string.pangu_exhibition_player_load_error), lastToast())
    }

    /** A binder of another process: it hides the local object, so callers get a proxy. */
    private class Remote(private val binder: IBinder) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            binder.transact(code, data, reply, flags)
    }
}
