/*
 * onCreate binds the views, reads the image URL, loads it, and lets ImageLayoutChangeListener
 * react to the laid-out image. The QQ and Weibo buttons show the loading dialog, fetch the bitmap
 * with acquireBitmap and pass it to a platform callback; saving first goes through the storage
 * permission request. There are three lazily built sharing requests, one per target. QQ and Weibo
 * report to sharingListener, which dismisses the dialog and toasts the result; saving reports to
 * SavingListener instead.
 */
package com.bilibili.pangu.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.ImageSharingRequest
import com.bilibili.pangu.base.share.builder.PanguSharing
import com.bilibili.pangu.base.share.builder.SharingListener
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.ui.dialog.PanguToastDialog
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.requestStoragePermissions
import com.bilibili.pangu.support.acquireBitmap

/**
 * `pangu://share/image?url=`: shows a long image in a scroll view, with a mask over the bottom
 * when it is taller than the screen; shares it to QQ or Weibo, or saves it to the gallery.
 */
class ImageSharingActivity : BaseAppCompatActivity() {

    internal lateinit var imageView: BiliImageView
    internal lateinit var scrollView: ScrollView
    internal lateinit var shapeMask: View
    internal var url: String = ""
    internal val savingListener: SharingListener = SavingListener(this)
    private val sharingListener = object : SharingListener {
        // Both outcomes dismiss the loading dialog before the toast.
        override fun onFailed(e: SharingException) = done(R.string.pangu_sharing_failed)
        override fun onSuccess() = done(R.string.pangu_sharing_success)
    }
    /**
     * Each request is built on first access and then reused for later taps.
     */
    internal val qqSharing: ImageSharingRequest by lazy { request(PanguSharing.Target.QQ, sharingListener) }
    internal val weiboSharing: ImageSharingRequest by lazy { request(PanguSharing.Target.WEIBO, sharingListener) }
    internal val localSharing: ImageSharingRequest by lazy { request(PanguSharing.Target.LOCAL, savingListener) }
    /**
     * The dialog is created on first use and cannot be dismissed by a tap outside it.
     */
    private val loading by lazy { PanguToastDialog(this).apply { setCanceledOnTouchOutside(false) } }

    internal fun loadingDialog(): PanguToastDialog = loading

    private fun request(target: PanguSharing.Target, listener: SharingListener) =
        PanguSharing.INSTANCE.with(this).target(target).typeImage().listener(listener)

    private fun done(message: Int) {
        loading.dismiss()
        PanguToast.makeText(this, getString(message), Toast.LENGTH_SHORT).show()
    }

    private fun share(onBitmap: (Bitmap) -> Unit) {
        loading.setMessage(getString(R.string.pangu_sharing_preparing))
        loading.show()
        // A failed fetch is reported as SharingException(0) through sharingListener, so it gets
        // the same dismissal and failure toast.
        acquireBitmap(this, url, onSuccess = onBitmap, onFailed = { sharingListener.onFailed(SharingException(0)) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_sharing)
        Bar.transparentStatusBar(window)
        imageView = findViewById(R.id.iv_image)
        scrollView = findViewById(R.id.scroll_view)
        shapeMask = findViewById(R.id.shape_mask)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.item_qq).setOnClickListener { share(QqSharingCallback(this)) }
        findViewById<View>(R.id.item_weibo).setOnClickListener { share(WeiboSharingCallback(this)) }
        findViewById<View>(R.id.item_save_img).setOnClickListener {
            // Saving asks for storage permission before anything is fetched; the two callbacks get
            // the activity and handle the grant and the refusal.
            requestStoragePermissions(SaveImageCallback(this), StoragePermissionCallback(this))
        }
        // The link's query parameter wins over the extra; with neither, url stays empty.
        url = intent.data?.getQueryParameter(KEY_URL) ?: intent.getStringExtra(KEY_URL) ?: ""
        // Added before loading starts, so the first layout of the loaded image is seen.
        imageView.addOnLayoutChangeListener(ImageLayoutChangeListener(this))
        BiliImageLoader.with(this).url(url).into(imageView)
    }

    companion object {
        const val KEY_URL = "url"
    }
}
