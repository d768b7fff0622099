package cn.solrirex.lib.common.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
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
        // Robolectric binds no services itself: the service's own binders answer both binds.
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        val component = ComponentName(app, PlayerService::class.java)
        for (intent in listOf(
            Intent("android.media.browse.MediaBrowserService").setComponent(component),
            Intent("com.solrirex.intent.action.AIDL").setPackage(app.packageName).setComponent(component),
        )) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val player = MEPlayer(activity.get(), "Pangu", "exo")
        player.repeatMode = 1
        player.enableVideoCache = true
        val states = mutableListOf<Boolean>()
        player.onPlayingStateChanged { isPlaying, _ -> states += isPlaying }
        var error: String? = null
        player.onError { code, msg -> error = "$code $msg" }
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
}
