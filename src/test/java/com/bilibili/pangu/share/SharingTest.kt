/*
 * Runs the app's sharing paths end to end under Robolectric with native graphics against the test
 * server, and checks the results through toasts and the shadow content resolver's gallery inserts.
 * The first test must keep its order: image page save, QQ, web page sheet save, then a direct
 * MediaDownloadManager download. The gallery rows get ids 1 to 3 in insert order, and each id is
 * tied to one of the prepared output streams. The second test builds a WeChat image share through
 * PanguSharing and reads the failure code its listener receives.
 */
package com.bilibili.pangu.share

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.base.download.media.MediaDownloadManager
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.base.share.SharingException
import com.bilibili.pangu.base.share.builder.PanguSharing
import com.bilibili.pangu.base.share.builder.SharingListener
import com.bilibili.pangu.base.third.qq.QQShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/**
 * From the app's own start: the image sharing page and a web page's share sheet save to the gallery; QQ and
 * WeChat answer "not installed" here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharingTest : WithServer() {
    @Test
    fun imagePageShareSheetAndDownloadSaveToGallery() {
        // The home activity is not used in the first half of the test, but it is needed later for
        // routeTo to open the web page.
        val home = startApp(signIn = false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        val media = shadowOf(app.contentResolver)
        // Each saved row's URI is this collection URI with the row id appended, which is why the
        // streams below are registered under "1", "2" and "3".
        val gallery = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val saved = List(3) { ByteArrayOutputStream() }
        // The first insert gets id 1 and writes into saved[0], the second gets id 2 and writes
        // into saved[1], and so on. Without a fixed start, the ids would not match the registered
        // URIs and the bytes would go nowhere.
        media.setNextDatabaseIdForInserts(1)
        saved.forEachIndexed { i, out -> media.registerOutputStream(Uri.withAppendedPath(gallery, "${i + 1}"), out) }

        // Uri.encode escapes the server URL's ':' and '/' so that the whole address stays inside
        // the single url parameter of the deep link.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://share/image?url=" + Uri.encode(server.url() + "/img/asset.png"))))
        val page = launchNext() as ImageSharingActivity
        page.findViewById<View>(R.id.item_save_img).performClick()
        await { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.pangu_sharing_save_success), lastToast())
        // insertStatements[0] is the image page's save, the first of the three inserts.
        assertEquals("Pictures/upowerchain/share",
            media.insertStatements[0].contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // QQ (the stand-in SDK) finds no QQ app: its answer comes back by broadcast as a failed share.
        ShadowToast.reset()
        page.findViewById<View>(R.id.item_qq).performClick()
        var qq: Intent? = null
        // Robolectric's nextStartedActivity removes the intent from the queue, so it is copied
        // into qq as soon as it appears, before the wait ends.
        await { shadowOf(app).nextStartedActivity?.also { qq = it } != null }
        // Robolectric does not run a started activity by itself, so the QQ activity is built and
        // created by hand with the captured intent.
        Robolectric.buildActivity(QQShareActivity::class.java, qq).create()
        waitFrames { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.pangu_sharing_failed), lastToast())

        // A web page opened with share=true: share icon, then "save image" in the sheet saves the page.
        ShadowToast.reset()
        assertTrue(routeTo(home, server.url() + "/page/one?share=true").isSuccess)
        val web = launchNext()
        web.findViewById<View>(R.id.iv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_save_img).performClick()
        waitFrames { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.pangu_sharing_save_success), lastToast())

        var done = false
        MediaDownloadManager.download(app, server.url() + "/img/cover.png", "upowerchain", "cover", { done = true })
        await { done }
        // Index 2 is the third insert, the download. The name passed in was "cover", and the row's
        // display name is expected to carry ".png".
        assertEquals("cover.png", media.insertStatements[2].contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        // Every row holds a PNG: the pages' bitmaps encoded, the download's bytes as served.
        saved.forEach { assertTrue(it.size() > 8 && it.toByteArray()[1] == 'P'.code.toByte()) }
    }

    @Test
    fun wechatAnswersNotInstalled() {
        startApp(signIn = false)
        // -1 is kept if onFailed never runs, so the assertion also fails when no answer comes at
        // all.
        var code = -1
        PanguSharing.INSTANCE.with(app).target(PanguSharing.Target.WECHAT_FRIENDS).typeImage()
            .listener(object : SharingListener {
                override fun onFailed(e: SharingException) {
                    code = e.code
                }

                override fun onSuccess() = Unit
            }).share(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // There is no waiting here: the test relies on share() calling onFailed before it returns.
        assertEquals(SharingException.WECHAT_NOT_INSTALL, code)
    }
}
