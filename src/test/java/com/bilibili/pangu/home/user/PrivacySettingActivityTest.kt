package com.bilibili.pangu.home.user

import android.app.Application
import com.bilibili.pangu.bootNetwork
import com.bilibili.pangu.startServer
import com.bilibili.pangu.waitFor
import org.junit.Before
import org.robolectric.annotation.Config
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacySettingActivityTest {

    @Before
    fun setUp() = bootNetwork()

    private fun open(): SwitchCompat {
        val activity = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_public_bili)
        waitFor { switch.isEnabled }
        return switch
    }

    @Test
    fun switchLoadsSavesAndRollsBack() {
        val server = startServer()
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
