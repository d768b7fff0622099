/*
 * Checks that the app's reported events reach the server even when the first real-time upload
 * fails. An interceptor added to the shared OkHttp client throws once on the real-time path, and
 * then the app is started. The loop advances Robolectric's clock and runs by hand any service the
 * app asked to start. It stops once the server has seen two analytics requests or after 30
 * seconds.
 */
package com.bilibili.lib.neuron

import com.bilibili.lib.neuron.internal.NeuronLocalService
import com.bilibili.lib.okhttp.OkHttpClientWrapper
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import com.bilibili.pangu.startApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** The events the app reports (its start's and, through WalletReporter, the SMS sign-in's) are stored and reach the collector. */
@RunWith(RobolectricTestRunner::class)
class NeuronsTest : WithServer() {
    @Test
    fun startAndSignInEventsReachTheCollectorAlsoAfterAFailedPost() {
        // The first real-time post finds the collector unreachable: its event must stay stored for a later poll.
        val failed = AtomicBoolean()
        OkHttpClientWrapper.instance().addInterceptor {
            // compareAndSet lets only the first matching request fail; every later one goes
            // through.
            if (it.request().url().encodedPath() == "/log/pbmobile/realtime" && failed.compareAndSet(false, true)) {
                throw IOException("collector unreachable")
            }
            it.proceed(it.request())
        }
        startApp()
        // The client starts its service (Robolectric only records the start); the loopers run on
        // Robolectric's clock, which idleFor moves on.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && server.received().count { it.startsWith("analytics") } < 2) {
            shadowOf(app.mainLooper).idleFor(Duration.ofSeconds(5))
            shadowOf(app).nextStartedService?.let {
                // Every recorded start intent gets a freshly built and created service, which
                // receives one start command.
                Robolectric.buildService(NeuronLocalService::class.java, it).create().startCommand(0, 1)
            }
            Thread.sleep(100)
        }
        // Proves the injected failure took place, so the real-time post found below must be a
        // later one.
        assertTrue(failed.get())
        val received = server.received().toString()
        assertTrue(received, received.contains("analytics /log/pbmobile/realtime")) // the start, sent again
        // the sign-in page's show and click events are not real-time: they go in a batch
        assertTrue(received, received.contains("analytics /log/pbmobile/unrealtime"))
    }
}
