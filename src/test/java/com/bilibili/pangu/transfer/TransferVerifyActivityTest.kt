/*
 * Runs asset transfers through the UI, from the detail page's transfer dialog to the verify page
 * and the result page, and checks the outcome both on screen and by reading the test server over
 * HTTP. openDialog and confirm are the shared path and must be called in that order. openDialog
 * starts the app signed in and opens the asset's detail by deep link. confirm fills in the
 * recipient, catches the verify page that the detail starts for a result, and waits for a fresh
 * SMS code. The result is handed back to the detail by hand, because Robolectric does not deliver
 * it.
 */
package com.bilibili.pangu.transfer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bilibili.pangu.R
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.guest.GuestActivity
import com.bilibili.pangu.home.HomeActivity
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.startApp
import com.bilibili.pangu.texts
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.waitFrames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The owner (user 1001, signed in by SMS) transfers from the asset detail, opened by its link, on to the result page; then the records name the peers. */
@RunWith(RobolectricTestRunner::class)
class TransferVerifyActivityTest : WithServer() {
    private val peer = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794" // user 1002
    private val phone = "13800000001"

    /** The running app opens the asset's link; the detail's transfer button: status check, then the transfer dialog. */
    private fun openDialog(holdId: String): Pair<Activity, TransferDialog> {
        startApp(phone = phone)
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://detail/?hold_id=$holdId")))
        val detail = launchNext()
        // The transfer button is pressed only after the detail's content has loaded; before that,
        // the click would find no asset to transfer.
        waitFor { detail.findViewById<View>(R.id.layout_content).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.btn_transfer).performClick()
        waitFor { ShadowDialog.getLatestDialog() is TransferDialog }
        return detail to ShadowDialog.getLatestDialog() as TransferDialog
    }

    /** Confirm in the dialog; the pre-check passed when the verify page is asked for (request 2233); it shows and sends a new code. */
    private fun confirm(host: Activity, dialog: TransferDialog, to: String): Triple<Intent, Activity, String> {
        // The code from before the confirm, for example the sign-in code, is noted so that the
        // wait below only ends on the code sent for this verify page.
        val before = server.lastCode(phone)
        dialog.findViewById<TextView>(R.id.et_receive_address).text = to
        dialog.findViewById<View>(R.id.layout_confirm).performClick()
        // Peeking does not consume the started activity, so the wait cannot lose it; the next line
        // takes it off the queue.
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(2233, started.requestCode)
        val verify = launchNext() as TransferVerifyActivity
        // takeIf gives null while the server still holds the old code, so await keeps polling; the
        // first new code is returned as the third value.
        return Triple(started.intent, verify, await { server.lastCode(phone)?.takeIf { it != before } })
    }

    @Test
    fun addressTransferMovesTheAsset() {
        val (host, dialog) = openDialog("h102")
        dialog.findViewById<View>(R.id.tv_change_receive_type).performClick() // the chain's default is a phone number
        val input = dialog.findViewById<TextView>(R.id.et_receive_address)
        val confirm = dialog.findViewById<View>(R.id.layout_confirm)
        // One character short of a full address leaves the confirm button disabled, before any
        // request is made.
        input.text = peer.dropLast(1)
        assertFalse(confirm.isEnabled)
        // "0x" plus 39 zeros makes 41 characters, the same length as the peer, so the length check
        // passes and the server's pre-check is what rejects it.
        input.text = "0x" + "0".repeat(39) // the right length, but no such address: the server's reason shows
        confirm.performClick()
        // The text is the pre-check's fail_reason for an unknown address, shown in the dialog's
        // warning line.
        waitFor { dialog.findViewById<TextView>(R.id.tv_warning).text.toString() == "接收地址不存在" }

        val (request, verify, sms) = confirm(host, dialog, peer)
        val code = verify.findViewById<TextView>(R.id.verification_code)
        // A five-digit code keeps confirm disabled; the SMS code is the one that enables it.
        code.text = "12345"
        assertFalse(verify.findViewById<View>(R.id.layout_confirm).isEnabled)
        code.text = sms
        verify.findViewById<View>(R.id.layout_confirm).performClick()
        // the server shows the asset at the peer's address
        waitFor { URL(server.url() + "/wallet/v1/asset/detail?hold_id=h102").readText().contains("\"owner_address\":\"$peer\"") }
        waitFor { shadowOf(verify).resultCode == Activity.RESULT_OK }
        // Robolectric does not deliver activity results on its own; the original request intent is
        // handed back with RESULT_OK so that the detail updates its transfer label.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null) // the detail marks the asset as sent
        assertEquals("转赠中", host.findViewById<TextView>(R.id.tv_transfer).text.toString())
        val result = launchNext() as TransferResultActivity
        assertEquals("x1", result.findViewById<TextView>(R.id.tv_assets_count).text.toString())
        // The address is shown as its first 11 characters, " ... ", and its last 5 characters.
        assertEquals("0xe3edb0444 ... d9794", result.findViewById<TextView>(R.id.tv_receive_address).text.toString())

        // the wallet's record names the recipient; a tap opens his hall, whose record names one's own address: a toast
        result.findViewById<View>(R.id.tv_done).performClick()
        // The detail is closed so that the home launched next is the only screen in use.
        host.finish()
        val home = launch(Intent(app, HomeActivity::class.java))
        home.findViewById<View>(R.id.title_nft_record).performClick()
        ShadowChoreographer.setPaused(true) // the hall's app bar lays out from within each layout: frames follow the clock
        // The record line shows a label followed by the address cut to its first 5 and last 3
        // characters.
        peerOf(home.window.decorView, "接收方0xe3e...794").performClick()
        val hall = launchNext() as GuestActivity
        waitFrames({ texts(hall.window.decorView) }) { "Birch" in texts(hall.findViewById(R.id.visitor_top)) }
        hall.findViewById<View>(R.id.title_nft_record).performClick()
        // In the peer's hall the record's other side is the signed-in user's own address, so
        // tapping it gives the toast instead of opening a hall.
        peerOf(hall.window.decorView, "发送方0x716...256").performClick()
        assertEquals(hall.getString(R.string.pangu_chain_record_toast_is_my_address), lastToast())
    }

    /** The record's peer, [text], once [screen] shows it. */
    private fun peerOf(screen: View, text: String): View {
        // findViewsWithText adds to the list instead of replacing it. The check runs on each frame
        // until at least one view matches, and the first match is returned.
        val found = ArrayList<View>()
        waitFrames({ texts(screen) }) { screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        return found.first()
    }

    /** A phone number is sent as one, so the server looks the recipient up by phone; a wrong code shows the server's error. */
    @Test
    fun phoneRecipientPassesThePreCheckAndAWrongCodeShowsTheError() {
        val (host, dialog) = openDialog("h111")
        val (request, verify, sms) = confirm(host, dialog, "13800000002")
        // The transfer record kept under the intent's "token" extra must mark the recipient as
        // given by phone.
        assertTrue(TransferRecorder.INSTANCE.getRecord(request.getStringExtra("token")).usePhone)
        // The entered code is sure to be wrong: if the SMS code is "000000", "111111" is sent,
        // otherwise "000000".
        verify.findViewById<TextView>(R.id.verification_code).text = if (sms == "000000") "111111" else "000000"
        verify.findViewById<View>(R.id.layout_confirm).performClick()
        val error = verify.findViewById<TextView>(R.id.tv_error)
        waitFor { error.text.toString() == "验证码错误" } // 12009905 from the server
        // A wrong code keeps the verify page open, so the user can try again.
        assertFalse(verify.isFinishing)
    }
}
