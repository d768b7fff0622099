package com.bilibili.pangu.share

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.initConfigManager
import com.bilibili.pangu.initFoundation
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.R
import com.bilibili.pangu.application.ImageLoaderHelper
import com.bilibili.pangu.application.NeuronHelper
import com.bilibili.pangu.application.WebHelper
import com.bilibili.pangu.base.download.media.MediaDownloadManager
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.PanguSharing
import com.bilibili.pangu.base.share.builder.SharingListener
import com.bilibili.pangu.base.third.qq.QQSDKManager
import com.bilibili.pangu.base.third.qq.QQShareActivity
import com.bilibili.pangu.base.third.wechat.WechatSDKManager
import com.bilibili.pangu.startServer
import com.bilibili.pangu.stopServer
import com.bilibili.pangu.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** J24: the image sharing page and a web page's share sheet save to the gallery; QQ and WeChat answer "not installed" here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharingTest {
    @Test
    fun imagePageShareSheetAndDownloadSaveToGallery() {
        val server = startServer()
        try {
            initFoundation()
            initConfigManager()
            ImageLoaderHelper.prepare(app)
            ImageLoaderHelper.init(app, false)
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO)
            val media = shadowOf(app.contentResolver)
            val gallery = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val saved = List(3) { ByteArrayOutputStream() }
            media.setNextDatabaseIdForInserts(1)
            saved.forEachIndexed { i, out -> media.registerOutputStream(Uri.withAppendedPath(gallery, "${i + 1}"), out) }

            val link = Uri.parse("pangu://share/image?url=" + Uri.encode(server.url() + "/img/asset.png"))
            val page = Robolectric.buildActivity(ImageSharingActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
            page.findViewById<View>(R.id.item_save_img).performClick()
            await { ShadowToast.getLatestToast() != null }
            assertEquals(app.getString(R.string.pangu_sharing_save_success), lastToast())
            assertEquals("Pictures/upowerchain/share",
                media.insertStatements[0].contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
            // QQ (the stand-in SDK) finds no QQ app: its answer comes back by broadcast as a failed share.
            QQSDKManager.init(app)
            ShadowToast.reset()
            page.findViewById<View>(R.id.item_qq).performClick()
            var qq: Intent? = null
            await { shadowOf(app).nextStartedActivity?.also { qq = it } != null }
            Robolectric.buildActivity(QQShareActivity::class.java, qq).create()
            await { ShadowToast.getLatestToast() != null }
            assertEquals(app.getString(R.string.pangu_sharing_failed), lastToast())

            // A web page opened with share=true: share icon, then "save image" in the sheet saves the page.
            WebHelper.init()
            NeuronHelper.INSTANCE.init(app)
            ShadowToast.reset()
            val web = Robolectric.buildActivity(WebActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/page/one?share=true"))).setup().get()
            web.findViewById<View>(R.id.iv_share).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_save_img).performClick()
            await { ShadowToast.getLatestToast() != null }
            assertEquals(app.getString(R.string.pangu_sharing_save_success), lastToast())

            var done = false
            MediaDownloadManager.download(app, server.url() + "/img/cover.png", "upowerchain", "cover", { done = true })
            await { done }
            assertEquals("cover.png", media.insertStatements[2].contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
            // Every row holds a PNG: the pages' bitmaps encoded, the download's bytes as served.
            saved.forEach { assertTrue(it.size() > 8 && it.toByteArray()[1] == 'P'.code.toByte()) }
        } finally {
            stopServer(server)
        }
    }

    @Test
    fun wechatAnswersNotInstalled() {
        runCatching { WechatSDKManager.init(app) }
        var code = -1
        PanguSharing.INSTANCE.with(app).target(PanguSharing.Target.WECHAT_FRIENDS).typeImage()
            .listener(object : SharingListener {
                override fun onFailed(e: SharingException) {
                    code = e.code
                }

                override fun onSuccess() = Unit
            }).share(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        assertEquals(SharingException.WECHAT_NOT_INSTALL, code)
    }
}
