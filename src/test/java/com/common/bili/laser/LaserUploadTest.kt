package com.common.bili.laser

import android.app.Application
import androidx.core.util.Consumer
import com.bilibili.base.connectivity.ConnectivityMonitor
import com.bilibili.lib.upos.tracker.NeuronUpOSTracker
import com.bilibili.upos.videoupload.UpOSTask
import com.bilibili.upos.videoupload.UploadProvider
import com.bilibili.upos.videoupload.UploadTaskInfo
import com.bilibili.upos.videoupload.callback.DefaultUploadCallback
import com.common.bili.laser.api.FileUploader
import com.common.bili.laser.api.LaserClient
import com.common.bili.laser.internal.LaserConfig.LaserConfigProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pangu.stubserver.StubServer
import tv.danmaku.android.log.BLog
import tv.danmaku.android.log.LogSetting
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaserUploadTest {
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("pangu.server.url")
    }

    /** What application/LaserHelper.init hands LaserClient: BLog's zip, uploaded through UpOSTask. */
    private val config = object : LaserConfigProvider {
        override fun getFileUploader() = FileUploader { request, listener ->
            val task = UpOSTask.Builder(request.context, request.filePath).setProvider(provider)
                .setProfile("feedback/android").disableMergeProfile(true).build()!!
            task.addUploadCallback(object : DefaultUploadCallback() {
                override fun onSuccess(info: UploadTaskInfo, result: String) {
                    task.delete()
                    listener.onSuccess(FileUploader.Result(info.uposUri.replace("upos://", "https://upos-office.example/"), info.bucket + info.key), result)
                }

                override fun onFail(info: UploadTaskInfo, code: Int) {
                    task.delete()
                    listener.onFailure(null, code)
                }
            })
            task.start()
        }

        override fun getOkhttpClient() = OkHttpClient()
        override fun getActionMap() = HashMap<String, Consumer<Any>>()
        override fun getMobiApp() = "android_pangu"
        override fun getFawkesAppKey() = "andruid_pangu"
        override fun getVersionCode() = 1030010
        override fun getLogFileProvider() = object : LaserConfigProvider.LogFileProvider {
            override fun get(expectedDate: Date?, files: List<File>?): File = BLog.zippingLogFiles(17, files)
            override fun getCrashLogFiles(): List<File> = listOf()
        }
        override fun handleRequest(request: Request) = request
    }

    private val provider = object : UploadProvider {
        override fun getMid() = 12345L
        override fun getAppKey() = "andruid_pangu"
        override fun getAccessKey() = ""
        override fun getMobiApp() = "android_pangu"
        override fun getVersionCode() = "1030010"
        override fun getVersionName() = "1.3.0"
        override fun signQuery(params: Map<String, String>) = params.entries.sortedBy { it.key }.joinToString("&") { "${it.key}=${it.value}" }
        override fun isFreeData() = false
        override fun threadPoolExecutor() = Executors.newCachedThreadPool()
    }

    @Test
    fun helpAndFeedbackUploadsTheZippedLogs() {
        System.setProperty("pangu.server.url", server.url())
        val app = RuntimeEnvironment.getApplication()
        ConnectivityMonitor.getInstance().startup(app)
        BLog.initialize(LogSetting.Builder(app).build())
        BLog.i("LaserUploadTest", "a line the feedback upload carries")
        BLog.flush() // the writer runs on its own thread: wait for the day's .blog file
        for (i in 0 until 50) if (BLog.getLogFiles().isEmpty()) Thread.sleep(100)
        UpOSTask.init(app, NeuronUpOSTracker())
        LaserClient.init(app, config)

        // LaserHelper.doUpload()
        LaserClient.enqueue(12345L, null, "XY-test-buvid", null, null)

        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && server.received().none { it.contains("status=3") }) {
            shadowOf(app.mainLooper).idleFor(Duration.ofMillis(200))
            Thread.sleep(100)
        }
        val received = server.received()
        assertTrue(received.toString(), received.any { it.startsWith("laser /x/resource/laser2 ") && it.contains("status=3") })
        val path = received.first { it.startsWith("upload /ugcfx/") }.split(" ")[1]
        val names = ZipInputStream(java.net.URL(server.url() + path).openStream()).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        assertTrue(names.toString(), names.any { it.endsWith(".blog") } && names.any { it.endsWith("logcat.txt") })
    }
}
