package com.bilibili.pangu.about

import android.app.Application
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.bootNetwork
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.startServer
import com.bilibili.pangu.waitFor
import org.junit.Before
import org.robolectric.annotation.Config
import android.view.View
import android.widget.TextView
import com.bilibili.pangu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutActivityTest {

    @Before
    fun setUp() = bootNetwork()

    @Test
    fun showsVersionAndChecksForUpdate() {
        val server = startServer()
        try {
            val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            assertEquals("版本 1.3.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
            assertEquals("1.3.0", Foundation.instance().apps.versionName) // the package says the same

            activity.findViewById<View>(R.id.layout_check_update).performClick()
            waitFor { ShadowToast.getLatestToast() != null }
            // the seed's newest version is this build's, so no badge and an up-to-date toast
            assertEquals(activity.getString(R.string.pangu_about_toast_is_up_to_date), lastToast())
            assertTrue(activity.findViewById<View>(R.id.badge_update_notice).visibility != View.VISIBLE)
        } finally {
            server.stop()
        }
    }
}
