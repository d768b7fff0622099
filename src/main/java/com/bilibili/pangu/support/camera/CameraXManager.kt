/*
 * Binds CameraX preview and optional image-analysis use cases to the activity's lifecycle. The
 * preview views, analyzer and camera selector come from a CameraXProvider. load requests the
 * process camera provider once. When it arrives on the main thread, bindCamera unbinds everything
 * and binds one group with a preview per view, plus analysis if there is an analyzer. reload
 * rebinds with whatever the provider returns now, and unload unbinds all. Analysis runs on a
 * background thread that starts on first use and is quit when the activity is destroyed.
 */
package com.bilibili.pangu.support.camera

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.os.ExecutorCompat
import cn.solrirex.lib.utils.viewbinding.ext.observerWhenDestroyed
import java.util.concurrent.Executor

class CameraXManager(private val activity: AppCompatActivity, private val provider: CameraXProvider) {

    private var cameraProvider: ProcessCameraProvider? = null

    private var camera: Camera? = null

    /**
     * Set before the future completes, so repeated load calls request the provider only once. It
     * is never reset, so after unload only reload binds again.
     */
    private var initStarted: Boolean = false

    private var executor: Executor? = null

    private lateinit var handlerThread: HandlerThread
    private lateinit var handler: Handler

    init {
        activity.lifecycle.observerWhenDestroyed {
            // The thread exists only if an analyzer was ever bound, so this check keeps the code
            // from reading an uninitialized lateinit.
            if (::handlerThread.isInitialized) {
                handlerThread.quitSafely()
            }
        }
    }

    // Analysis runs on its own background thread, created on first use
    private fun getExecutor(): Executor {
        return executor ?: run {
            handlerThread = HandlerThread("CameraXManager")
            handlerThread.start()
            handler = Handler(handlerThread.looper)
            ExecutorCompat.create(handler).also {
                executor = it
            }
        }
    }

    private fun initCamera() {
        initStarted = true
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(activity))
    }

    private fun addPreviews(groupBuilder: UseCaseGroup.Builder) {
        provider.previewViews.forEach { previewView ->
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            groupBuilder.addUseCase(preview)
        }
    }

    private fun addImageAnalysis(groupBuilder: UseCaseGroup.Builder) {
        val imageAnalysis = provider.getImageAnalyzer()?.let { imageAnalyzer ->
            ImageAnalysis.Builder()
                .setBackpressureStrategy(2)
                .build()
                .also {
                    it.setAnalyzer(getExecutor(), imageAnalyzer)
                }
        }

        imageAnalysis?.let {
            groupBuilder.addUseCase(imageAnalysis)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun bindCamera() {
        // The provider is null until the future completes, so a reload before then does nothing.
        val cameraProvider = cameraProvider ?: return
        cameraProvider.unbindAll()
        val groupBuilder = UseCaseGroup.Builder()
        addPreviews(groupBuilder)
        addImageAnalysis(groupBuilder)
        camera = cameraProvider.bindToLifecycle(activity, provider.getCameraSelector(), groupBuilder.build())
    }

    fun load() {
        if (!initStarted) {
            initCamera()
        }
    }

    fun reload() {
        bindCamera()
    }

    fun unload() {
        cameraProvider?.unbindAll()
    }
}
