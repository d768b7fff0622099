/*
 * Tests scanning without a real camera. scanner registers a back camera with Robolectric's camera
 * shadows, grants CAMERA, opens the scan screen from a host activity, and waits for the preview's
 * SurfaceView. frame draws a QR bitmap with the app's own generator and wraps it as a JPEG
 * ImageProxy, which show passes to a new QRCodeAnalyzer for the screen. The scanner's result is
 * handed back to the host with receiveResult using the intent saved in request, and each scanner
 * call overwrites that field.
 */
package com.bilibili.pangu.qrcode

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.core.view.children
import com.bilibili.pangu.app
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.router.routeToMyQRCode
import com.bilibili.pangu.detail.NftDetailActivity
import com.bilibili.pangu.qrcode.scan.QRCodeAnalyzer
import com.bilibili.pangu.qrcode.scan.QRCodeScanActivity
import com.bilibili.pangu.qrcode.utils.DefaultQRCodeBitmapGenerator
import com.bilibili.pangu.qrcode.utils.QRCodeDecoder
import com.bilibili.pangu.startApp
import com.bilibili.pangu.transfer.TransferDialog
import com.bilibili.pangu.waitFor
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Scanning a QR code (the camera allowed; frames handed to the analyzer as CameraX would) and my QR code. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeTransferScanTest : WithServer() {
    private val address = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794"
    private val link by lazy { "https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?address=$address&user_id=1002" }

    /** A camera frame (JPEG) that shows the QR code of [text]. */
    private fun frame(text: String): ImageProxy {
        val bytes = ByteArrayOutputStream().also {
            // generate returns a nullable bitmap; !! fails the test at once if none is made.
            DefaultQRCodeBitmapGenerator().apply { setSize(300, 300) }.generate(text)!!.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }.toByteArray()
        val plane = object : ImageProxy.PlaneProxy {
            // The strides are 0 because the plane carries a compressed JPEG rather than raw pixel
            // rows.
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
            /**
             * Throws, so any analyzer path that reads the image info fails the test.
             */
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage() = null
        }
    }

    /** Opens the scanner by [open] from [host], the camera allowed on a device with a back camera; waits for its preview. */
    private var request: Intent? = null
    private fun scanner(host: Activity, open: () -> Unit): QRCodeScanActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(back).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, Size(320, 240)).addOutputSize(ImageFormat.PRIVATE, Size(320, 240)).build())
        }
        val cameras = app.getSystemService(CameraManager::class.java)
        // The check lets scanner run twice in one test without adding camera 0 a second time.
        if ("0" !in cameras.cameraIdList) shadowOf(cameras).addCamera("0", back)
        open()
        // The host may start the scanner for a result or plainly; either way its intent is kept in
        // request so receiveResult can match it later.
        request = shadowOf(host).nextStartedActivityForResult?.intent ?: shadowOf(host).nextStartedActivity
        ShadowChoreographer.setPaused(true) // the scan line animates each frame
        val scan = Robolectric.buildActivity(QRCodeScanActivity::class.java, request).setup().get()
        val preview = scan.findViewById<ViewGroup>(R.id.preview_view)
        // Frames are advanced until the preview has added its SurfaceView, so analysis starts on a
        // fully set-up screen.
        waitFrames { preview.children.any { it is SurfaceView } }
        return scan
    }

    /** A frame of the code of [text], handed to the screen's analyzer as CameraX hands it over. */
    private fun show(scan: QRCodeScanActivity, text: String) = QRCodeAnalyzer(scan).analyze(frame(text))

    @Test
    fun transferModeFillsTheAddress() {
        routeToDetail(startApp(), "h111")
        val detail = launchNext()
        waitFor { detail.findViewById<View>(R.id.layout_content).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.btn_transfer).performClick()
        waitFor { ShadowDialog.getLatestDialog() is TransferDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_change_receive_type).performClick() // to an address
        val scan = scanner(detail) { dialog.findViewById<View>(R.id.layout_scan).performClick() }
        // A guest link on another host is ignored, and the scanner stays open.
        show(scan, "https://other.example/guest?address=$address&user_id=1")
        ShadowLooper.idleMainLooper()
        assertFalse(scan.isFinishing)
        show(scan, link)
        waitFor { scan.isFinishing }
        // Delivers the scanner's result to the detail screen as a return would, keyed by the saved
        // request.
        shadowOf(detail).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // Only the address parameter of the link, not the whole link, fills the receive field.
        assertEquals(address, dialog.findViewById<TextView>(R.id.et_receive_address).text.toString())

        // an address of 42 characters, one more than the field takes, keeps the transfer open
        val again = scanner(detail) { dialog.findViewById<View>(R.id.layout_scan).performClick() }
        show(again, "https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?address=${address}0&user_id=1002")
        waitFor { again.isFinishing }
        shadowOf(detail).receiveResult(request, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        // The scanner did finish with a result, but the dialog and the detail screen both stay
        // open after the oversize address is handed back.
        assertTrue(dialog.isShowing)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun aDeepLinkOpensItsScreen() {
        val home = startApp()
        val scan = scanner(home) { home.findViewById<View>(R.id.layout_scan).performClick() }
        show(scan, "pangu://detail?hold_id=h111")
        waitFor { scan.isFinishing }
        val detail = launchNext()
        assertTrue(detail is NftDetailActivity)
        assertEquals("h111", detail.intent.getStringExtra("hold_id"))
    }

    @Test
    fun aBilibiliLinkWithoutItsAppNamesTheApp() {
        val home = startApp()
        val scan = scanner(home) { home.findViewById<View>(R.id.layout_scan).performClick() }
        shadowOf(app).checkActivities(true) // nothing answers the link, as without the app
        show(scan, "bilibili://video/1")
        ShadowLooper.idleMainLooper()
        // The toast text doubles as the assertion message, so a failure shows what did appear. The
        // toast must name the app the link belongs to.
        assertTrue(lastToast(), lastToast()!!.contains("Bilibili"))
    }

    @Test
    fun myQRCodeDecodesToMyGuestLink() {
        routeToMyQRCode(startApp())
        val mine = launchNext()
        val image = mine.findViewById<ImageView>(R.id.iv_qrcode)
        waitFor { image.drawable != null }
        // The shown bitmap is decoded back to text; its user id and address are those of the
        // signed-in user 1001.
        val text = QRCodeDecoder.decode((image.drawable as BitmapDrawable).bitmap, true)
        assertEquals("https://${QRCodeConstants.GUEST_PAGE_HOST}/guest?user_id=1001&address=0x716ca1cc70c92a8a268fad1e01faa332b5d2256", text)
    }
}
