package com.bilibili.pangu.share

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar

/**
 * `pangu://share/image?url=`: shows a long image in a scroll view, with a mask over the bottom
 * when it is taller than the screen.
 */
class ImageSharingActivity : BaseAppCompatActivity() {

    internal lateinit var imageView: BiliImageView
    internal lateinit var scrollView: ScrollView
    internal lateinit var shapeMask: View
    internal var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_sharing)
        Bar.transparentStatusBar(window)
        imageView = findViewById(R.id.iv_image)
        scrollView = findViewById(R.id.scroll_view)
        shapeMask = findViewById(R.id.shape_mask)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        url = intent.data?.getQueryParameter(KEY_URL) ?: intent.getStringExtra(KEY_URL) ?: ""
        imageView.addOnLayoutChangeListener(ImageLayoutChangeListener(this))
        BiliImageLoader.with(this).url(url).into(imageView)
    }

    companion object {
        const val KEY_URL = "url"
    }
}
