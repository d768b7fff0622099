package com.bilibili.pangu.home.user

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PrivacySettingActivityTest : WithServer() {

    /** The privacy page, opened by its link in the running app, once it has read the setting. */
    private fun open(): SwitchCompat {
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://account/privacy")))
        val switch = launchNext().findViewById<SwitchCompat>(R.id.switch_public_bili)
        waitFor { switch.isEnabled }
        return switch
    }

    @Test
    fun switchLoadsSavesAndRollsBack() {
        startApp() // signed in as 1001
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
    }
}
