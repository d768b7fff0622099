/*
 * Starts the app through its manifest start-up on a first run, unsigned, and checks what agreeing
 * to the policy sets off: stored consent, the route to home, a buvid, remote config and AB fetched
 * from the test server, the fastjson bridge and the API tracker. It then drives the feedback path,
 * with BLog files zipped and uploaded, and uses the server's received log as evidence. Both tests
 * rely on the private waitFor for work done off the main thread.
 */
package com.bilibili.pangu.application

import com.alibaba.fastjson.parser.ParserConfig
import com.bilibili.base.Bootstrap
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.okretro.ServiceGenerator
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import com.bilibili.pangu.base.net.LogApiTrackerFactory
import com.bilibili.pangu.home.HomeActivity
import com.bilibili.pangu.policy.isUserAgreePolicy
import com.bilibili.pangu.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pangu.stubserver.StubServer
import java.time.Duration
import java.util.zip.ZipInputStream

/** The app as the manifest starts it (PanGuApplication, MainAppProc), on first run, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ConsentInitTest : WithServer() {
    /**
     * Returns silently when 30 s pass, so a timeout shows up as the failure of the assertion that
     * follows.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // idleFor moves the Robolectric clock so delayed main-thread posts run, and the sleep
            // gives real background threads time.
            shadowOf(app.mainLooper).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /**
     * Agreeing is stored and leads through pangu://home/main to home, and runs the gated start-up: buvid, remote config from the server, the Bootstrap services.
     * Then help & feedback on the Me tab, as UserFragment calls it, uploads the zipped logs.
     * (One run: the app's start-up runs once a process.)
     */
    @Test
    fun agreeRunsTheGatedStartUpThenFeedbackUploadsTheLogs() {
        // Taken before start-up so that the replacement of the global fastjson config can be
        // checked by identity.
        val parser = ParserConfig.global
        val home = startApp(signIn = false)
        assertTrue(isUserAgreePolicy())
        assertEquals("page_id_main", (home as HomeActivity).intent.getStringExtra("key_page_id"))
        assertTrue(BuvidHelper.getBuvid().isNotEmpty())
        // Config and AB arrive separately, so the wait ends only when the key holds the server's
        // value and AB has a nonzero version.
        waitFor { ConfigManager.config().get("main.address_count", "0") == "41" && ConfigManager.ab().version > 0 }
        assertEquals("41", ConfigManager.config().get("main.address_count", "0"))
        // BilowExBoot bridged fastjson to Gson
        assertNotSame(parser, ParserConfig.global)
        // A second network init in one JVM (the URL handler is set once a JVM) still sets the API tracker.
        ServiceGenerator.sTrackerFactory = null
        BilowHelper.INSTANCE.init(app)
        assertSame(LogApiTrackerFactory.INSTANCE, ServiceGenerator.sTrackerFactory)

        // BLog writes its files on its own threads: wait until the day's file is on disk
        waitFor { tv.danmaku.android.log.BLog.getLogFiles().isNotEmpty() }
        // The upload runs only when the AB flag is explicitly false; with the default true it is
        // skipped, and the status wait times out.
        if (ConfigManager.ab().get("disable_laser_feedback_upload", true) == false) {
            LaserHelper.doUpload()
        }
        waitFor { server.received().any { it.contains("status=3") } }
        val received = server.received()
        assertTrue(received.toString(), received.any { it.startsWith("laser /x/resource/laser2 ") && it.contains("status=3") })
        // Each received entry is a tag and a path separated by spaces, so split()[1] is the path
        // that is fetched back to read the zip.
        val path = received.first { it.startsWith("upload /ugcfx/") }.split(" ")[1]
        val names = ZipInputStream(java.net.URL(server.url() + path).openStream()).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        assertTrue(names.toString(), names.any { it.endsWith(".blog") } && names.any { it.endsWith("logcat.txt") })
    }

    /** A feedback upload whose report can't reach the server fails, and the next one runs. */
    @Test
    fun aFeedbackUploadThatFailedLetsTheNextOneRun() {
        startApp(signIn = false)
        waitFor { tv.danmaku.android.log.BLog.getLogFiles().isNotEmpty() }
        // The port is kept so that the restarted server answers at the address the app already
        // uses.
        val port = java.net.URI(server.url()).port
        server.stop()
        LaserHelper.doUpload()
        // The first upload must have failed, as its task's onError log shows, before the server
        // returns; the second call then proves a failure does not block later uploads.
        waitFor { ShadowLog.getLogsForTag("Laser-FawkesLaser.FeedbackUploadTask").any { it.msg.contains("onError") } }
        server = StubServer.start(port)
        LaserHelper.doUpload()
        waitFor { server.received().any { it.contains("status=3") } }
        assertTrue(server.received().toString(), server.received().any { it.startsWith("laser /x/resource/laser2 ") && it.contains("status=3") })
    }
}
