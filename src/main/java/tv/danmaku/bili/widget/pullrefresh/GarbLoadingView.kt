/*
 * Shows a pull-to-refresh loading animation that follows the equipped garb. It loads the file from
 * GarbManager when there is one, and otherwise a bundled asset, which also serves as the fallback
 * on failure. A broadcast receiver reloads the image when the equip changes; it is registered on
 * attach and unregistered on detach. Hiding the view stops the animation at its first frame, and
 * showing it again restarts it.
 */
package tv.danmaku.bili.widget.pullrefresh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.bean.BiliAnimatedDrawable
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ImageDataSubscriber
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.lib.ui.garb.GarbManager

class GarbLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BiliImageView(context, attrs, defStyleAttr) {
    private var animatedDrawable: BiliAnimatedDrawable? = null
    private var drawableHolder: DrawableHolder? = null
    /**
     * Set only when hiding the view stopped a running animation, so showing the view restarts only
     * an animation that this view stopped.
     */
    private var resumeOnVisible = false

    private val equipChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadEquipImage()
        }
    }

    init {
        loadEquipImage()
    }

    private fun loadImage(url: String) {
        // The previous animation is stopped and its holder closed before the new request, so the
        // old drawable is released when it is replaced.
        animatedDrawable?.let {
            it.stop()
            animatedDrawable = null
        }
        drawableHolder?.let {
            it.close()
            drawableHolder = null
        }
        BiliImageLoader.acquire(this)
            .with(this)
            .asDrawable()
            .enableAnimatable(autoPlay = true)
            .url(url)
            .submit()
            .subscribe(object : ImageDataSubscriber<DrawableHolder> {
                // The url check ends the fallback chain: if the bundled asset itself fails, no
                // further load is started.
                override fun onFailure(source: ImageDataSource<DrawableHolder>?) {
                    // Fall back to the bundled loading animation
                    if (url != "asset:///tv_refresh_loading.webp") {
                        loadImage("asset:///tv_refresh_loading.webp")
                    }
                }

                override fun onResult(source: ImageDataSource<DrawableHolder>?) {
                    drawableHolder = source?.result
                    // A result that is not a BiliAnimatedDrawable, such as a static image, is
                    // handled like a failure and falls back to the bundled asset. The holder field
                    // still keeps that result.
                    animatedDrawable = drawableHolder?.get() as? BiliAnimatedDrawable
                    if (animatedDrawable != null) {
                        // Rewinds so that playback begins at the first frame.
                        animatedDrawable?.resetToFirstFrame()
                        setImageDrawable(animatedDrawable)
                    } else if (url != "asset:///tv_refresh_loading.webp") {
                        loadImage("asset:///tv_refresh_loading.webp")
                    }
                }

                override fun onCancellation(source: ImageDataSource<DrawableHolder>?) {}
            })
    }

    private fun loadEquipImage() {
        val equipFile = GarbManager.getLoadEquipFile()
        if (equipFile == null) {
            loadImage("asset:///tv_refresh_loading.webp")
        } else {
            loadImage(Uri.fromFile(equipFile).toString())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The receiver is registered on the application context, so each attach must be matched by
        // the unregister in onDetachedFromWindow.
        context.applicationContext.registerReceiver(
            equipChangeReceiver,
            IntentFilter("${context.packageName}.garb.LOAD_EQUIP_CHANGE"),
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.applicationContext.unregisterReceiver(equipChangeReceiver)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Example: if the view is hidden while the animation runs, it is rewound and stopped and
        // the flag is set. When the view becomes visible, the flag is cleared and the animation
        // starts again.
        if (visibility != VISIBLE && animatedDrawable?.isRunning == true) {
            animatedDrawable?.resetToFirstFrame()
            animatedDrawable?.stop()
            resumeOnVisible = true
        }
        if (visibility == VISIBLE && resumeOnVisible) {
            resumeOnVisible = false
            animatedDrawable?.start()
        }
    }
}
