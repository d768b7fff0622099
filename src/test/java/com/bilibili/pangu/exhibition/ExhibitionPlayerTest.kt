package com.bilibili.pangu.exhibition

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import androidx.activity.ComponentActivity
import cn.solrirex.lib.common.player.service.PlayerService
import cn.solrirex.lib.utils.attachApplication
import com.alibaba.fastjson.JSON
import com.bilibili.pangu.app
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.R
import com.bilibili.pangu.application.ConfigManagerHelper
import com.bilibili.pangu.application.FoundationHelper
import com.bilibili.pangu.application.ImageLoaderHelper
import com.bilibili.pangu.application.PlayerHelper
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.exhibition.uomi.UomiDisplay
import com.bilibili.pangu.startServer
import com.bilibili.pangu.stopServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExhibitionPlayerTest {
    private val server = startServer()
    private val page = Robolectric.buildActivity(ComponentActivity::class.java)

    companion object {
        // The player's service connection is process-wide, so one service serves every test.
        private val service by lazy { Robolectric.buildService(PlayerService::class.java).create().get() }
    }

    private fun core() = service.nullablePlayer?.getPlayerCore(0)

    /** Shows an asset as the detail page's exhibition does, and waits until it plays or fails. */
    private fun show(showType: Int, media: String) {
        // The parts of the app's start that the exhibition reads (remote config, images, player).
        FoundationHelper.INSTANCE.init(app)
        ConfigManagerHelper.init(app)
        app.applicationInfo.nativeLibraryDir = app.cacheDir.path
        ImageLoaderHelper.init(app, false)
        attachApplication(app)
        PlayerHelper.initPlayer()
        // Robolectric binds no services itself: the service's own binders answer both binds. The
        // AIDL binder is seen as from another process (the service runs in ":player"), so every
        // call goes through a Parcel.
        val component = ComponentName(app, PlayerService::class.java)
        val browse = Intent("android.media.browse.MediaBrowserService").setComponent(component)
        val aidl = Intent("com.solrirex.intent.action.AIDL").setPackage(app.packageName).setComponent(component)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, component, service.onBind(browse))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(aidl, component, Remote(service.onBind(aidl)!!))

        val url = server.url() + media
        val data = JSON.parseObject("""{"nft_show_type":$showType,"metadata":{"animation_video_urls":["$url"],
            "attributes":[{"contents":[{"file_url":"$url"}]}]}}""", AssetDetailData::class.java)
        val activity = page.setup().get()
        activity.setContentView(UomiDisplay(activity).apply { display(data) })
        val deadline = System.currentTimeMillis() + 60_000
        while (core()?.isPlaying != true && lastToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            Thread.sleep(10)
        }
    }

    @After
    fun stop() {
        if (!page.get().isDestroyed) page.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        stopServer(server)
    }

    @Test
    fun musicAssetPlaysThroughThePlayerServiceUntilThePageGoes() {
        show(4, "/nft/music/1.wav")
        assertEquals(true, core()?.isPlaying)
        assertEquals(1000L, core()?.duration)

        page.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(core())
    }

    @Test
    fun unreadableVideoShowsTheLoadError() {
        // The stand-in answers a video path with text, which no extractor reads.
        show(2, "/nft/video/1.mp4")
        assertEquals(app.getString(R.string.pangu_exhibition_player_load_error), lastToast())
    }

    /** A binder of another process: it hides the local object, so callers get a proxy. */
    private class Remote(private val binder: IBinder) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            binder.transact(code, data, reply, flags)
    }
}
