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

    @After
    fun stop() = server.stop()

    @Test
    fun playsServedMediaThroughTheServiceAndReleasesWithItsOwner() {
        val app = RuntimeEnvironment.getApplication()
        attachApplication(app)
        PlayerHelper.initPlayer()
        // Robolectric binds no services itself: the service's own binders answer both binds. The
        // AIDL binder is seen as from another process (the service runs in ":player"), so every
        // call goes through a Parcel.
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        val component = ComponentName(app, PlayerService::class.java)
        val browse = Intent("android.media.browse.MediaBrowserService").setComponent(component)
        val aidl = Intent("com.solrirex.intent.action.AIDL").setPackage(app.packageName).setComponent(component)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(browse, component, service.onBind(browse))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(aidl, component, Remote(service.onBind(aidl)!!))

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val player = MEPlayer(activity.get(), "Pangu", "exo")
        player.defaultVideoRatio = 16f / 9f
        player.repeatMode = 1
        player.enableVideoCache = true
        val states = mutableListOf<Boolean>()
        player.onPlayingStateChanged { isPlaying, _ -> states += isPlaying }
        var error: String? = null
        player.onError { code, msg -> error = "$code $msg" }
        player.mute(true)
        player.playFromUri(Uri.parse(" ${server.url()}/nft/music/1.wav "))

        val deadline = System.currentTimeMillis() + 10_000
        while (true in states == false && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertNull(error)
        assertEquals(true, states.last())
        val core = service.nullablePlayer!!.getPlayerCore(0)
        assertNotNull(core)
        assertEquals(1000L, core!!.duration)

        activity.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(service.nullablePlayer!!.getPlayerCore(0))
    }

    /** A binder of another process: it hides the local object, so callers get a proxy. */
    private class Remote(private val binder: IBinder) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            binder.transact(code, data, reply, flags)
    }
}
