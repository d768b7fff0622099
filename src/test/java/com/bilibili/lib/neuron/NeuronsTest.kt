package com.bilibili.lib.neuron

import android.app.Application
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.lib.neuron.internal.NeuronLocalService
import com.bilibili.pangu.stopServer
import com.bilibili.pangu.TestNeuronDelegate
import com.bilibili.pangu.app
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import pangu.stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NeuronsTest {
    private val server = StubServer.start(0)

    @After
    fun tearDown() = stopServer(server)

    /** Posts the client tried, reached or not. */
    private val posts = java.util.concurrent.atomic.AtomicInteger()

    @Test
    fun clickReportedLikeWalletReporterReachesTheCollectorAfterAFailedPost() {
        // First the collector cannot be reached: the event must stay stored for a later poll.
        val gone = StubServer.start(0).also { it.stop() }
        System.setProperty("pangu.server.url", gone.url())
        Neurons.initialize(app, TestNeuronDelegate("12345") {
            OkHttpClient.Builder().addInterceptor { posts.incrementAndGet(); it.proceed(it.request()) }.build()
        })
        // WalletReporter.reportMenuClick()
        Neurons.reportClick(false, "app.home.menu.0.click")

        // The client batches for a second, then starts its service (Robolectric only records the start);
        // the loopers run on Robolectric's clock, which idleFor moves on.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && server.received().none { it.startsWith("analytics") }) {
            shadowOf(app.mainLooper).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedService?.let {
                Robolectric.buildService(NeuronLocalService::class.java, it).create().startCommand(0, 1)
            }
            if (posts.get() > 0) System.setProperty("pangu.server.url", server.url())
            Thread.sleep(100)
        }
        assertTrue("a post failed first", posts.get() >= 2)
        assertTrue(server.received().toString(), server.received().any { it.startsWith("analytics /log/pbmobile/") })
    }
}
