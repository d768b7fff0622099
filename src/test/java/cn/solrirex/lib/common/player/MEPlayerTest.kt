package cn.solrirex.lib.common.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import androidx.activity.ComponentActivity
import cn.solrirex.lib.common.player.player.MEPlayer
import cn.solrirex.lib.common.player.service.PlayerService
import cn.solrirex.lib.utils.attachApplication
import com.bilibili.pangu.application.PlayerHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pangu.stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MEPlayerTest {
    private val server = StubServer.start(0)

    companion object {
        // The player's service connection is process-wide, so one service serves every test.
        private val service by lazy { Robolectric.buildService(PlayerService::class.java).create().get() }
    }

    @After
    fun stop() = server.stop()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var player: MEPlayer
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)
    private val states = mutableListOf<Boolean>()
    private var error: String? = null

    /** Starts the player as the detail page's PlayerVariant does, and waits for it to play or fail. */
    private fun play(url: String, setup: (MEPlayer) -> Unit = {}) {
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

        player = MEPlayer(activity.setup().get(), "Pangu", "exo")
        player.defaultVideoRatio = 16f / 9f
        player.repeatMode = 1
        player.enableVideoCache = true
        player.onPlayingStateChanged { isPlaying, _ -> states += isPlaying }
        player.onError { code, msg -> error = "$code $msg" }
        setup(player)
        player.mute(true)
        player.playFromUri(Uri.parse(url))
        val deadline = System.currentTimeMillis() + 20_000
        while (true in states == false && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun playsServedMediaThroughTheServiceAndReleasesWithItsOwner() {
        play(" ${server.url()}/nft/music/1.wav ")
        assertNull(error)
        assertEquals(true, states.last())
        val core = service.nullablePlayer!!.getPlayerCore(player.currentCoreIndex)
        assertNotNull(core)
        assertEquals(1000L, core!!.duration)

        activity.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(service.nullablePlayer!!.getPlayerCore(player.currentCoreIndex))
    }

    @Test
    fun unplayableMediaReachesTheAppAsAnOpenError() {
        // The stand-in answers a video path with text, which no extractor reads.
        play("${server.url()}/nft/video/1.mp4") { it.setRetryCount(0) }
        assertEquals(false, true in states)
        assertEquals("2", error?.substringBefore(' '))
    }

    /** A binder of another process: it hides the local object, so callers get a proxy. */
    private class Remote(private val binder: IBinder) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            binder.transact(code, data, reply, flags)
    }
}
