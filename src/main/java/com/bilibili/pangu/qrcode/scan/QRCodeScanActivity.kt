/*
 * The handler is chosen once from the mode extra. The camera manager is built only when a
 * permission grant loads it, with the back camera, the preview view and an analyzer that calls
 * back into analyze. analyze decodes on the analysis thread and hands any text it finds to the
 * main thread, where the handler decides. The volatile handled flag is set on the main thread once
 * the handler accepts a text, and the analysis thread reads it to skip decoding.
 */
package com.bilibili.pangu.qrcode.scan

import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.requestCameraPermission
import com.bilibili.pangu.base.utils.showCustomRequestPermissionDialog
import com.bilibili.pangu.qrcode.handler.DefaultQRCodeHandler
import com.bilibili.pangu.qrcode.handler.QRCodeHandler
import com.bilibili.pangu.qrcode.handler.TransferQRCodeHandler
import com.bilibili.pangu.qrcode.utils.QRCodeDecoder
import com.bilibili.pangu.support.camera.CameraXManager
import com.bilibili.pangu.support.camera.CameraXProvider

/**
 * `pangu://qrcode/scan[?mode=transfer]`: the camera preview under [ScanShadowView]; each frame goes
 * through [QRCodeAnalyzer] to [analyze]. In transfer mode a guest link's address is returned for
 * request 2234, otherwise the link is opened.
 */
class QRCodeScanActivity : BaseAppCompatActivity() {

    private val handler: QRCodeHandler by lazy {
        if (intent?.getStringExtra("mode") == "transfer") TransferQRCodeHandler(this) else DefaultQRCodeHandler(this)
    }

    @Volatile
    private var handled = false

    private val cameraXManager by lazy {
        CameraXManager(this, object : CameraXProvider {
            override fun getPreviewViews() = arrayOf(findViewById<PreviewView>(R.id.preview_view))
            override fun getCameraSelector() = CameraSelector.DEFAULT_BACK_CAMERA
            override fun getImageAnalyzer(): ImageAnalysis.Analyzer = QRCodeAnalyzer(this@QRCodeScanActivity)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener { finish() }
        // The camera loads only after a grant; on a refusal the dialog shows only when isDeny is
        // true.
        requestCameraPermission({ cameraXManager.load() }) { isDeny ->
            if (isDeny) showCustomRequestPermissionDialog(getString(R.string.pangu_request_camera_permission_content))
        }
    }

    /** Called on the analysis thread for each frame; the frame is closed here so CameraX sends the next. */
    fun analyze(image: ImageProxy) {
        val text = try {
            // After a text is handled, frames are closed without decoding. A failed decode or a
            // thrown exception gives null, and the next frame is tried.
            if (handled) null else QRCodeDecoder.decode(image.toBitmap(), true)
        } catch (e: Exception) {
            null
        } finally {
            // In finally, so every path closes the frame, including a thrown decode.
            image.close()
        }
        if (text != null) runOnUiThread {
            // handled is checked again here because several frames can decode before the first
            // result reaches the main thread. A text the handler refuses leaves scanning running.
            if (!handled && !isFinishing && handler.handle(text)) {
                handled = true
                finish()
            }
        }
    }
}
