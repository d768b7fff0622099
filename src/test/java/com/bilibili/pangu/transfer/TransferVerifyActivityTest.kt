package com.bilibili.pangu.transfer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bilibili.pangu.bootApp
import com.bilibili.pangu.openDetail
import com.bilibili.pangu.R
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** J7: the owner (user 1001) transfers from the asset detail on to the result page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferVerifyActivityTest : WithServer() {
    private val peer = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794" // user 1002

    @Before
    fun setUp() = bootApp()

    /** The detail's transfer button: status check, then the transfer dialog. */
    private fun openDialog(holdId: String): Pair<Activity, TransferDialog> {
        val detail = openDetail(holdId)
        detail.findViewById<View>(R.id.btn_transfer).performClick()
        waitFor { ShadowDialog.getLatestDialog() is TransferDialog }
        return detail to ShadowDialog.getLatestDialog() as TransferDialog
    }

    /** Confirm in the dialog; the pre-check passed when the verify page is asked for (request 2233). */
    private fun confirm(host: Activity, dialog: TransferDialog, to: String): Intent {
        dialog.findViewById<TextView>(R.id.et_receive_address).text = to
        dialog.findViewById<View>(R.id.layout_confirm).performClick()
        waitFor { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(2233, started.requestCode)
        return started.intent
    }

    @Test
    fun addressTransferMovesTheAsset() {
        val (host, dialog) = openDialog("h102")
        dialog.findViewById<View>(R.id.tv_change_receive_type).performClick() // the chain's default is a phone number
        val input = dialog.findViewById<TextView>(R.id.et_receive_address)
        val confirm = dialog.findViewById<View>(R.id.layout_confirm)
        input.text = peer.dropLast(1)
        assertFalse(confirm.isEnabled)
        input.text = "0x" + "0".repeat(39) // the right length, but no such address: the server's reason shows
        confirm.performClick()
        waitFor { dialog.findViewById<TextView>(R.id.tv_warning).text.toString() == "接收地址不存在" }

        val request = confirm(host, dialog, peer)
        val verify = Robolectric.buildActivity(TransferVerifyActivity::class.java, request).setup().get()
        val code = verify.findViewById<TextView>(R.id.verification_code)
        waitFor { server.lastCode("13800000001") != null }
        code.text = "12345"
        assertFalse(verify.findViewById<View>(R.id.layout_confirm).isEnabled)
        code.text = server.lastCode("13800000001")
        verify.findViewById<View>(R.id.layout_confirm).performClick()
        // the server shows the asset at the peer's address
        waitFor { URL(server.url() + "/wallet/v1/asset/detail?hold_id=h102").readText().contains("\"owner_address\":\"$peer\"") }
        waitFor { shadowOf(verify).resultCode == Activity.RESULT_OK }
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null) // the detail marks the asset as sent
        assertEquals("转赠中", host.findViewById<TextView>(R.id.tv_transfer).text.toString())
        val result = Robolectric.buildActivity(TransferResultActivity::class.java, shadowOf(verify).nextStartedActivity).setup().get()
        assertEquals("x1", result.findViewById<TextView>(R.id.tv_assets_count).text.toString())
        assertEquals("0xe3edb0444 ... d9794", result.findViewById<TextView>(R.id.tv_receive_address).text.toString())
    }

    /** A phone number is sent as one, so the server looks the recipient up by phone. */
    @Test
    fun phoneRecipientPassesThePreCheck() {
        val (host, dialog) = openDialog("h111")
        val token = confirm(host, dialog, "13800000002").getStringExtra("token")!!
        assertTrue(TransferRecorder.INSTANCE.getRecord(token).usePhone)
    }

    @Test
    fun wrongCodeShowsTheError() {
        var token: String? = null
        WalletApiService.get().preRequestTransfer(peer, listOf("h111"), { token = it.txToken }, { throw AssertionError(it) })
        waitFor { token != null }
        TransferRecorder.INSTANCE.addRecord(token, TransferRecord(1, false, peer))
        val intent = Intent(app, TransferVerifyActivity::class.java).putExtra("token", token)
        val activity = Robolectric.buildActivity(TransferVerifyActivity::class.java, intent).setup().get()
        waitFor { server.lastCode("13800000001") != null }
        val wrong = if (server.lastCode("13800000001") == "000000") "111111" else "000000"
        activity.findViewById<TextView>(R.id.verification_code).text = wrong
        activity.findViewById<View>(R.id.layout_confirm).performClick()
        val error = activity.findViewById<TextView>(R.id.tv_error)
        waitFor { error.text.toString() == "验证码错误" } // 12009905 from the server
        assertFalse(activity.isFinishing)
    }
}
