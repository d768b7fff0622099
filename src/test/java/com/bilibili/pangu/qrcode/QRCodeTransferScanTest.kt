package com.bilibili.pangu.qrcode

import android.app.Activity
import android.app.Application
import com.bilibili.pangu.qrcode.handler.TransferQRCodeHandler
import com.bilibili.pangu.qrcode.utils.DefaultQRCodeBitmapGenerator
import com.bilibili.pangu.qrcode.utils.QRCodeDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.bilibili.lib.foundation.Foundation
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A guest-link QR drawn the way "my QR code" draws it, read back by the scan decoder, in transfer mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeTransferScanTest {
    @Test
    fun guestLinkCodeReturnsTheAddress() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        val address = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794"
        val link = "https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?address=$address&user_id=1002"
        val bitmap = DefaultQRCodeBitmapGenerator().apply { setSize(300, 300) }.generate(link)
        val text = QRCodeDecoder.decode(bitmap, true)
        assertEquals(link, text)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(TransferQRCodeHandler(activity).handle("https://other.example/guest?address=$address&user_id=1"))
        assertTrue(TransferQRCodeHandler(activity).handle(text!!))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(address, shadowOf(activity).resultIntent.getStringExtra("result_key_scan_qrcode"))
    }
}
