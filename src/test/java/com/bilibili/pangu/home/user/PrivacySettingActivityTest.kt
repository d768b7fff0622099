package com.bilibili.pangu.home.user

import android.app.Application
import com.bilibili.api.BiliConfig
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.lib.foundation.Foundation
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pangu.stubserver.StubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacySettingActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        BilowExBoot().bootInProcess(app, app.packageName)
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            when (m.returnType) {
                Int::class.javaPrimitiveType -> 100
                String::class.java -> "x"
                else -> null
            }
        } as BiliConfig.Delegate)
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun open(): SwitchCompat {
        val activity = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_public_bili)
        waitFor { switch.isEnabled }
        return switch
    }

    @Test
    fun switchLoadsSavesAndRollsBack() {
        val server = StubServer.start(0)
        System.setProperty("pangu.server.url", server.url())
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1001", 1001))
        try {
            val switch = open()
            assertTrue(switch.isChecked) // seed: shown publicly

            (switch.parent as View).performClick()
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            waitFor { open().let { !it.isChecked } } // saved on the server: a new page reads it off

            val offline = open()
            server.stop()
            offline.isChecked = true
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            waitFor { !offline.isChecked } // the failed save rolls the switch back
            assertFalse(offline.isChecked)
        } finally {
            server.stop()
        }
    }
}
