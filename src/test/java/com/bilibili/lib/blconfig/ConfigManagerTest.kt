package com.bilibili.lib.blconfig

import android.os.Looper
import com.bilibili.pangu.initConfigManager
import com.bilibili.pangu.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigManagerTest {

    @Test
    fun configAndAbServedByTheServerReachConfigManager() {
        val server = startServer()
        try {
            initConfigManager()
            val deadline = System.currentTimeMillis() + 20_000
            while ((ConfigManager.config().version < 1 || ConfigManager.ab().version < 1) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertEquals("41", ConfigManager.config().get("main.address_count", "0"))
            assertEquals(false, ConfigManager.ab().get("disable_laser_feedback_upload", true))
            assertTrue(ConfigManager.isHitFF("no_such_flag"))
        } finally {
            server.stop()
        }
    }
}
