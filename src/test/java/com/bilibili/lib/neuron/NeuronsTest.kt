package com.bilibili.lib.neuron

import android.app.Application
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.lib.neuron.internal.NeuronLocalService
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import pangu.stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NeuronsTest {
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("pangu.server.url")
    }

    /** Posts the client tried, reached or not. */
    private val posts = java.util.concurrent.atomic.AtomicInteger()

    /** The app's delegate (application/NeuronHelper) as far as the poster needs it. */
    private inner class Delegate : NeuronRuntimeHelper.Delegate {
        override fun getAppVersion() = "1.3.0"
        override fun getAppVersionCode() = 1030010
        override fun getBuvid() = "XY-test-buvid"
        override fun getChannel() = "test"
        override fun getFfVersion() = "1"
        override fun getMid() = "12345"
        override fun getNet() = 1
        override fun getInternalVersionCode() = 1030010
        override fun getOid() = ""
        override fun getPid() = 113
        override fun getOkHttpClient() = OkHttpClient.Builder().addInterceptor { posts.incrementAndGet(); it.proceed(it.request()) }.build()
        override fun getProcessName() = "com.bilibili.pangu"
        override fun <T> parseArray(text: String, clazz: Class<T>): List<T> = emptyList()
        override fun <T> parseObject(text: String, clazz: Class<T>): T? = null
        override fun toJSONString(obj: Any?) = obj.toString()
        override fun traceException(t: Throwable, extras: Map<String, String>) {}
        override fun getDid() = ""
        override fun getFawkesAppKey() = "andruid_pangu"
        override fun getFingerprint() = ""
        override fun getFts() = 0L
        override fun waitingMinutes() = 0 // a batch goes out at the next poll, not a minute after the last
    }

    @Test
    fun clickReportedLikeWalletReporterReachesTheCollectorAfterAFailedPost() {
        // First the collector cannot be reached: the event must stay stored for a later poll.
        val gone = StubServer.start(0).also { it.stop() }
        System.setProperty("pangu.server.url", gone.url())
        val app = RuntimeEnvironment.getApplication()
        Neurons.initialize(app, Delegate())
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
