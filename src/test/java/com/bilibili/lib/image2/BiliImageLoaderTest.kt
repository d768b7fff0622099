/*
 * Drives the image library as the app's start sets it up, against a local server. One url is
 * loaded into a view and also acquired as a decoded bitmap, while an HTML page fails to decode. An
 * async drawable request reports its limit to a custom url transformation. All these finish on
 * callbacks, so one loop idles the main looper until each has reported. The run then checks that a
 * low-memory signal empties the bitmap cache, that cleared rounding survives tint, and that a null
 * selection falls back to the default strategy; a second test converts PNG to JPEG.
 */
package com.bilibili.lib.image2

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bilibili.lib.image2.bean.BaseImageDataSubscriber
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ImageInfo
import com.bilibili.lib.image2.bean.ImageLoadingListener
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam
import com.bilibili.lib.image2.common.thumbnail.transform.CombinedThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.transform.ICombinedTransformationSelector
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.lib.image.ImageHelper
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.startApp
import com.facebook.drawee.backends.pipeline.Fresco
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The image library as the app's start sets it up (ImageLoaderHelper, after consent). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into pooled bitmaps (inBitmap)
class BiliImageLoaderTest : WithServer() {

    @Test
    fun imageFromTheServerIsShownInTheViewAndAcquiredAsBitmapWhileAPageFails() {
        // Starting the app without signing in initializes the image library and its pipeline.
        startApp(signIn = false)
        val url = server.url() + "/img/asset.png"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = BiliImageView(activity)
        activity.setContentView(view)
        var shown: ImageInfo? = null
        BiliImageLoader.with(activity).url(url).imageLoadingListener(object : ImageLoadingListener {
            override fun onImageSet(imageInfo: ImageInfo?) {
                shown = imageInfo
            }
        }).into(view)
        var bitmap: Bitmap? = null
        var failure: Throwable? = null
        // useOrigin with asDecodedImage yields a holder whose get() is the decoded Bitmap; its
        // width is later compared with the image the view showed.
        BiliImageLoader.acquire(view).useOrigin().asDecodedImage().url(url).submit()
            .subscribe(object : BaseImageDataSubscriber<DecodedImageHolder<*>>() {
                override fun onNewResultImpl(source: ImageDataSource<DecodedImageHolder<*>>?) {
                    bitmap = source?.result?.get() as? Bitmap
                }

                override fun onFailureImpl(source: ImageDataSource<DecodedImageHolder<*>>?) {
                    failure = source?.failureCause
                }
            })
        var pageFailure: Throwable? = null
        // The HTML page is requested like an image and must fail to decode, which reaches
        // onFailureImpl.
        BiliImageLoader.acquire(view).useOrigin().asDecodedImage().url(server.url() + "/img/page.html").submit()
            .subscribe(object : BaseImageDataSubscriber<DecodedImageHolder<*>>() {
                override fun onNewResultImpl(source: ImageDataSource<DecodedImageHolder<*>>?) = Unit

                override fun onFailureImpl(source: ImageDataSource<DecodedImageHolder<*>>?) {
                    pageFailure = source?.failureCause
                }
            })
        // An async drawable request hands its limit to the url transformation, as the plain one does.
        var limit: Int? = null
        // The transformation returns the uri unchanged and only records param.limitOptions; the
        // test expects noLimitSize to arrive there as 2.
        BiliImageLoader.acquire(activity).with(100, 100).asDrawable().url(url).asyncBuild(true).noLimitSize()
            .thumbnailUrlTransformStrategy(object : ThumbnailUrlTransformStrategy(object : IThumbnailUrlTransformation {
                override fun transform(param: ThumbnailUrlTransformationParam): Uri = param.uri.also { limit = param.limitOptions }

                override fun tag() = "limit"
            }) {}).submit()
        val deadline = System.currentTimeMillis() + 20_000
        // Loops until all four results arrive. It stops early on a failure of the good url or
        // after 20 seconds. Each pass runs the callbacks queued on the main looper and then sleeps
        // 50 ms for background work.
        while ((shown == null || bitmap == null || pageFailure == null || limit == null) && failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Expects null, with the stack trace as the message, so a failure shows its cause.
        assertEquals(failure?.stackTraceToString(), null, failure)
        assertNotNull("the view got no image", shown)
        // The shown image and the acquired bitmap come from the same url, so their widths must
        // match.
        assertEquals(shown!!.width, bitmap!!.width)
        assertNotNull("a page is no image", pageFailure)
        assertEquals(2, limit)

        // The system's low-memory signal clears the decoded images held in memory.
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)))
        // TRIM_MEMORY_RUNNING_LOW delivered to the application must evict the url from the bitmap
        // memory cache.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertFalse(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)))

        // Rounding that was cleared stays cleared through a day-night refresh.
        view.genericProperties.setRoundingParams(RoundingParams.asCircle().setBorderId(activity, android.R.color.black))
        view.genericProperties.setRoundingParams(null)
        // tint is the refresh that a day-night switch runs; it must not bring back the circle that
        // was set before the null.
        view.tint()
        assertNull(view.genericProperties.getRoundingParams())

        // A selector that picks no strategy for a url gets the default transformation.
        val param = ThumbnailUrlTransformationParam("id", Uri.parse("https://i0.hdslb.com/bfs/a/b.png"), 200, 100, 85, ".webp")
        // Builds a combined transformation whose selector always returns the given strategy, so
        // null stands for a url that no strategy matches.
        fun selecting(strategy: ThumbnailUrlTransformStrategy?) = CombinedThumbnailUrlTransformation(object : ICombinedTransformationSelector {
            override fun select(params: ICombinedTransformationSelector.Params) = strategy
        })
        // Both transform the same param, so the output for a null selection must equal the default
        // strategy's output.
        assertEquals(selecting(ThumbUrlTransformStrategyUtils.defaultStrategy()).transform(param), selecting(null).transform(param))
    }

    @Test
    fun pngFromABufferedStreamConvertsToJpeg() {
        val png = ByteArrayOutputStream()
        // A blank 40×30 bitmap encoded as PNG; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        val jpeg = ByteArrayOutputStream()
        // The PNG bytes arrive through a BufferedInputStream; convertImage must return true and
        // write JPEG at quality 75.
        assertTrue(ImageHelper.convertImage(BufferedInputStream(png.toByteArray().inputStream()), jpeg, Bitmap.CompressFormat.JPEG, 75))
        val decoded = android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        // Decoding the JPEG back must give the same 40×30 size.
        assertEquals(40 to 30, decoded.width to decoded.height)
    }
}
