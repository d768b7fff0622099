package com.bilibili.pangu.qrcode

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.bilibili.pangu.bootApp
import com.bilibili.pangu.openDetail
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToScanQRCode
import com.bilibili.pangu.qrcode.mine.MyQRCodeActivity
import com.bilibili.pangu.qrcode.scan.QRCodeAnalyzer
import com.bilibili.pangu.qrcode.scan.QRCodeScanActivity
import com.bilibili.pangu.qrcode.utils.DefaultQRCodeBitmapGenerator
import com.bilibili.pangu.qrcode.utils.QRCodeDecoder
import com.bilibili.pangu.transfer.TransferDialog
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** J21 scan (frames handed to the analyzer as CameraX would) and J20 my QR code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeTransferScanTest : WithServer() {
    private val address = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794"
    private val link by lazy { "https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?address=$address&user_id=1002" }

    /** A camera frame (JPEG) that shows the QR code of [text]. */
    private fun frame(text: String): ImageProxy {
        val bytes = ByteArrayOutputStream().also {
            DefaultQRCodeBitmapGenerator().apply { setSize(300, 300) }.generate(text)!!.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }.toByteArray()
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, 300, 300)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.JPEG
            override fun getHeight() = 300
            override fun getWidth() = 300
            override fun getPlanes() = arrayOf(plane)
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage() = null
        }
    }

    /** Opens the scanner by the route [open] takes from [host]; the request intent is kept. */
    private var request: Intent? = null
    private fun scanner(host: Activity, open: () -> Unit): QRCodeScanActivity {
        open()
        request = shadowOf(host).nextStartedActivityForResult?.intent ?: shadowOf(host).nextStartedActivity
        ShadowChoreographer.setPaused(true) // the scan line animates each frame
        return Robolectric.buildActivity(QRCodeScanActivity::class.java, request).setup().get()
    }

    @Test
    fun transferModeFillsTheAddress() {
        bootApp()
        val detail = openDetail("h111")
        detail.findViewById<View>(R.id.btn_transfer).performClick()
        waitFor { ShadowDialog.getLatestDialog() is TransferDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_change_receive_type).performClick() // to an address
        val scan = scanner(detail) { dialog.findViewById<View>(R.id.layout_scan).performClick() }
        QRCodeAnalyzer(scan).analyze(frame("https://other.example/guest?address=$address&user_id=1"))
        assertFalse(scan.isFinishing)
        QRCodeAnalyzer(scan).analyze(frame(link))
        waitFor { scan.isFinishing }
        shadowOf(detail).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals(address, dialog.findViewById<TextView>(R.id.et_receive_address).text.toString())
    }

    @Test
    fun guestLinkOpensTheGuestPage() {
        bootApp(signIn = false)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val scan = scanner(host) { routeToScanQRCode(host) }
        QRCodeAnalyzer(scan).analyze(frame(link))
        waitFor { scan.isFinishing }
        val guest = shadowOf(scan).nextStartedActivity
        assertEquals(address, guest.getStringExtra("address"))
    }

    @Test
    fun myQRCodeDecodesToMyGuestLink() {
        bootApp()
        val mine = Robolectric.buildActivity(MyQRCodeActivity::class.java).setup().get()
        val image = mine.findViewById<ImageView>(R.id.iv_qrcode)
        waitFor { image.drawable != null }
        val text = QRCodeDecoder.decode((image.drawable as BitmapDrawable).bitmap, true)
        assertEquals("https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?user_id=1001&address=0x716ca1cc70c92a8a268fad1e01faa332b5d2256", text)
    }
}
