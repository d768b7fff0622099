/*
 * Opens the about page by its link in a running, signed-out app and checks the shown version
 * against the installed package's version name. It then taps the update check and waits for the
 * toast it posts. The test server's newest version equals this build's, so the page must answer
 * with the up-to-date toast and keep its update badge hidden.
 */
package com.bilibili.pangu.about

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : WithServer() {

    @Test
    fun showsVersionAndChecksForUpdate() {
        startApp(signIn = false)
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://about")))
        // The cast fails the test if the link routed to any page other than the about page.
        val activity = launchNext() as AboutActivity
        assertEquals("版本 1.3.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("1.3.0", Foundation.instance().apps.versionName) // the package says the same

        activity.findViewById<View>(R.id.layout_check_update).performClick()
        // The check answers asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor { ShadowToast.getLatestToast() != null }
        // the seed's newest version is this build's, so no badge and an up-to-date toast
        assertEquals(activity.getString(R.string.pangu_about_toast_is_up_to_date), lastToast())
        assertTrue(activity.findViewById<View>(R.id.badge_update_notice).visibility != View.VISIBLE)
    }
}
