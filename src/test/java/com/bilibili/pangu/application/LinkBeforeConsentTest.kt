/*
 * Sends a link right after the launcher intent, so the privacy dialog is already up when the link
 * arrives, then agrees and signs in and expects the queued link's page next. The order matters:
 * without the launcher intent first there would be no dialog to queue behind. A second link, sent
 * once the app runs, opens its page straight away.
 */
package com.bilibili.pangu.application

import android.content.Intent
import android.net.Uri
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.launcherIntent
import com.bilibili.pangu.startApp
import com.bilibili.pangu.upowertime.medal.MedalActivity
import com.bilibili.pangu.upowertime.ticket.TicketActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Links opened on a first run (its own JVM: remote config is not set up until consent). */
@RunWith(RobolectricTestRunner::class)
class LinkBeforeConsentTest : WithServer() {
    /**
     * A link sent while the privacy dialog shows is queued, and opened once the user agreed and signed in;
     * with the app running, a link opens its screen.
     */
    @Test
    fun linkDuringPrivacyDialogOpensAfterAgreeingAndSigningIn() {
        launch(launcherIntent())
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://ticket")))
        // Confirms that the link did not get past the dialog before consent was given.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // startApp agrees and signs in; the queued link must be the next activity started after
        // that.
        startApp()
        assertTrue(launchNext() is TicketActivity)

        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://medal")))
        assertTrue(launchNext() is MedalActivity)
    }
}
