/*
 * Builds the tiles of a treemap of series items and runs a periodic shine effect over them.
 * setData replaces the item list and empties the animator list. The treemap then asks for the
 * count, each item's proportion and one view per tile through onCreateView. Each tile stacks a
 * blurred cover, a color tint, an optional title and TOP label, a rounded cover image and a
 * sweeping effect image, and adds its sweep animator to the shared list. A main-thread handler
 * loop starts one randomly chosen animator every 3000 ms; it is posted at construction and stopped
 * and restarted as the listened-to view leaves and enters a window.
 */
package com.bilibili.pangu.home.discovery.banner

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bilibili.lib.image2.bean.BiliAnimatedDrawable
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToSeries
import com.bilibili.pangu.base.ui.shape.ShapeBuilder
import com.bilibili.pangu.base.ui.widget.treemap.TreemapAdapter
import com.bilibili.pangu.base.utils.TextViewCompat
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF
import com.bilibili.pangu.base.utils.sp2px
import com.bilibili.pangu.data.DiscoveryTreemapData
import com.bilibili.pangu.support.acquireDrawable
import com.bilibili.pangu.support.blur
import com.bilibili.pangu.support.scale
import com.bilibili.pangu.support.toBitmap
import kotlin.math.abs
import kotlin.math.min
import kotlin.random.Random

class SeriesTreemapAdapter : TreemapAdapter(), View.OnAttachStateChangeListener {

    /**
     * Everything is posted to the main looper, so the sweep animators are started on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val items = arrayListOf<DiscoveryTreemapData.Item>()
    /**
     * Holds one sweep animator per created tile. onCreateView adds to it, setData empties it and
     * the flash loop picks from it.
     */
    private val animators = arrayListOf<Animator>()
    /**
     * Reposts itself every 3000 ms whether or not an animator was started, so the loop runs until
     * removeCallbacks is called; with an empty list it only reschedules.
     */
    private val flashRunnable = object : Runnable {
        override fun run() {
            if (animators.isNotEmpty()) {
                val random = Random(System.currentTimeMillis())
                animators.random(random).start()
            }
            handler.postDelayed(this, 3000)
        }
    }

    /**
     * Starts the loop as soon as the adapter exists, before any attach callback;
     * onViewAttachedToWindow later replaces this pending post.
     */
    init {
        handler.postDelayed(flashRunnable, 3000)
    }

    /**
     * The sweep loop runs while the treemap is in a window: it stops when the treemap leaves it and
     * starts again when it comes back.
     */
    override fun onViewAttachedToWindow(v: View) {
        // Removing first leaves a single pending post, so repeated attaches never run two loops at
        // once.
        handler.removeCallbacks(flashRunnable)
        handler.postDelayed(flashRunnable, 3000)
    }

    override fun onViewDetachedFromWindow(v: View) {
        handler.removeCallbacks(flashRunnable)
    }

    /**
     * Measures and lays out the effect image before it is added, so its size is known early. The
     * width keeps a 237:180 ratio to the given height, e.g. a height of 360 px gives 474 px.
     */
    private fun measureImageView(view: ImageView, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(height.toFloat().div(180).times(237).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }


    /**
     * Measures at an exact width with unbounded height and then lays out, so height and lineCount
     * reflect the wrapped text. onCreateView calls it again after each maxLines change.
     */
    private fun measureTextView(view: TextView, width: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemPercentage(index: Int): Float {
        return items[index].proportion.toFloat()
    }

    override fun onCreateView(parent: ViewGroup, index: Int, width: Int, height: Int): View {
        val item = items[index]
        // Names longer than 12 characters are cut to their first 12 characters plus "...".
        val itemName = if (item.itemName.length > 12) {
            item.itemName.substring(0, 12) + "..."
        } else {
            item.itemName
        }
        val overviewImage = item.overviewImage
        // The tint over the blurred cover is one of two colors, picked per tile with a time-seeded
        // random.
        val color = intArrayOf(
            ContextCompat.getColor(parent.context, R.color.CR_998358FF),
            ContextCompat.getColor(parent.context, R.color.CR_99000000)
        ).random(Random(System.currentTimeMillis()))
        // The root has 1 dp of padding, and the margins below subtract it so they are measured
        // from the tile's outer edge.
        val mapPadding = dp2px(1, parent.context)
        // Only one size is passed to the image loader: the width for tall tiles and the height
        // otherwise, with 0 in the other slot.
        val backgroundImageSize = if (width < height) width else 0
        val backgroundImageHeight = if (width < height) 0 else height
        val root = FrameLayout(parent.context).apply {
            background = ShapeBuilder()
                .corners(dp2pxF(15, parent.context))
                .solid(ContextCompat.getColor(parent.context, R.color.CR_000000))
                .build()
            setPadding(mapPadding, mapPadding, mapPadding, mapPadding)
        }
        val imageContainer = FrameLayout(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The CardView clips the cover, tint, text and image to the same 15 dp corners as the root
        // background.
        root.addView(CardView(parent.context).apply {
            setCardBackgroundColor(Color.TRANSPARENT)
            setCardElevation(0F)
            radius = dp2pxF(15, parent.context)
            addView(imageContainer)
        })
        val backgroundImage = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        imageContainer.addView(backgroundImage)
        val colorContainer = View(parent.context).apply {
            setBackgroundColor(color)
        }
        imageContainer.addView(colorContainer)
        val lineHeight: Int
        val marginTop: Int
        val marginHorizontal: Int
        val titleFontSize: Float
        val imageSize: Int
        val marginImage: Int
        val minSpaceTextAndImage: Int
        val reducedMinSpaceTextAndImage: Int
        val topFontSize: Float
        // Text sizes, margins and image size scale with the tile width
        when (width) {
            in dp2px(240, parent.context)..width -> {
                lineHeight = 34.sp2px(parent.context)
                marginTop = dp2px(18, parent.context)
                marginHorizontal = dp2px(18, parent.context)
                marginImage = dp2px(10, parent.context)
                imageSize = dp2px(120, parent.context)
                minSpaceTextAndImage = dp2px(40, parent.context)
                reducedMinSpaceTextAndImage = dp2px(40, parent.context)
                titleFontSize = 28F
                topFontSize = 14F
            }
            in dp2px(180, parent.context)..dp2px(240, parent.context) - 1 -> {
                lineHeight = 24.sp2px(parent.context)
                marginTop = dp2px(18, parent.context)
                marginHorizontal = dp2px(18, parent.context)
                marginImage = dp2px(10, parent.context)
                imageSize = dp2px(80, parent.context)
                minSpaceTextAndImage = dp2px(30, parent.context)
                reducedMinSpaceTextAndImage = dp2px(30, parent.context)
                topFontSize = 12F
                titleFontSize = 20F
            }
            in dp2px(120, parent.context)..dp2px(180, parent.context) - 1 -> {
                lineHeight = 18.sp2px(parent.context)
                marginTop = dp2px(10, parent.context)
                marginHorizontal = dp2px(10, parent.context)
                marginImage = dp2px(10, parent.context)
                imageSize = dp2px(80, parent.context)
                minSpaceTextAndImage = dp2px(24, parent.context)
                reducedMinSpaceTextAndImage = dp2px(24, parent.context)
                topFontSize = 10F
                titleFontSize = 14F
            }
            in dp2px(70, parent.context)..dp2px(120, parent.context) - 1 -> {
                lineHeight = 12.sp2px(parent.context)
                marginTop = dp2px(8, parent.context)
                marginHorizontal = dp2px(8, parent.context)
                marginImage = dp2px(8, parent.context)
                imageSize = dp2px(50, parent.context)
                minSpaceTextAndImage = dp2px(24, parent.context)
                reducedMinSpaceTextAndImage = dp2px(18, parent.context)
                topFontSize = 6F
                titleFontSize = 10F
            }
            in dp2px(40, parent.context)..dp2px(70, parent.context) - 1 -> {
                lineHeight = 10.sp2px(parent.context)
                marginTop = dp2px(8, parent.context)
                marginHorizontal = dp2px(5, parent.context)
                marginImage = dp2px(5, parent.context)
                imageSize = dp2px(30, parent.context)
                minSpaceTextAndImage = dp2px(24, parent.context)
                // The reduced minimum only comes into play for widths of at most 70 dp, where the
                // title loop tries it before hiding a one-line title.
                reducedMinSpaceTextAndImage = dp2px(14, parent.context)
                topFontSize = 4F
                titleFontSize = 8F
            }
            else -> {
                // Tiles below 40 dp get no title or label, so only the image margin and size are
                // used.
                lineHeight = 0
                marginTop = 0
                marginHorizontal = 0
                marginImage = dp2px(3, parent.context)
                imageSize = dp2px(24, parent.context)
                minSpaceTextAndImage = 0
                reducedMinSpaceTextAndImage = 0
                topFontSize = 0F
                titleFontSize = 0F
            }
        }
        // The box's own 1 dp padding lets its light background show around the clipped cover
        // image.
        val imageBox = FrameLayout(parent.context).apply {
            setPadding(mapPadding, mapPadding, mapPadding, mapPadding)
        }
        val imageView = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        imageBox.addView(CardView(parent.context).apply {
            setCardBackgroundColor(Color.TRANSPARENT)
            setCardElevation(0F)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(imageView)
        })
        val imageBoxSize: Int
        if (width >= dp2px(40, parent.context)) {
            val title = AppCompatTextView(parent.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, titleFontSize)
                setTextColor(ContextCompat.getColor(parent.context, R.color.CR_FFFFFF))
                TextViewCompat.setBold(this, true, textSize)
                this.lineHeight = lineHeight
                ellipsize = TextUtils.TruncateAt.END
                text = itemName
            }
            measureTextView(title, width - marginHorizontal * 2)
            // This is the space left for the image below the title: tile height minus the top
            // margin, the title height and the image margins above and below.
            var tmpSpace = height - marginTop - title.height - marginImage * 2
            var requiredMinSpace = minSpaceTextAndImage
            // Drop title lines until the image has room; hide the title if it still does not fit
            while (tmpSpace < requiredMinSpace) {
                if (title.lineCount > 1) {
                    title.maxLines = title.lineCount - 1
                    measureTextView(title, width - marginHorizontal * 2)
                    tmpSpace = height - marginTop - title.height - marginImage * 2
                    continue
                }
                // A one-line title that still crowds the image is hidden outright when the tile is
                // wider than 70 dp. Narrower tiles first retry against the reduced minimum and
                // hide the title only if that also fails.
                if (width > dp2px(70, parent.context)) {
                    // maxLines 0 marks the title as hidden. The later checks test it instead of
                    // adding the view.
                    title.maxLines = 0
                    break
                }

                if (requiredMinSpace != minSpaceTextAndImage) {
                    title.maxLines = 0
                    break
                }
                // Example in the 40–70 dp band: a 48 dp tall tile with a 10 dp title gives 48 - 8
                // - 10 - 10 = 20 dp, below 24 dp. The minimum drops to 14 dp, so the loop ends and
                // the title stays.
                requiredMinSpace = reducedMinSpaceTextAndImage
            }
            if (title.maxLines > 0) {
                imageContainer.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = marginTop - mapPadding
                    leftMargin = marginHorizontal - mapPadding
                    rightMargin = leftMargin
                })
            } else {
                // With no title, the image may use the whole tile, limited by the shorter side
                // minus both margins. E.g. 100 by 55 dp in the 70–120 band gives min(50, 55 - 16)
                // = 39 dp.
                tmpSpace = min(imageSize, min(width, height) - marginImage * 2)
            }
            // Only the first three items get a rank label. It sits under the title with a 2 dp
            // gap, or at the title's position when the title is hidden.
            if (index < 3 && topFontSize > 0) {
                imageContainer.addView(TextView(parent.context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, topFontSize)
                    setTextColor(ContextCompat.getColor(parent.context, R.color.CR_FFFFFF))
                    val extraTopMargin = if (title.maxLines > 0) {
                        title.height + dp2px(2, context)
                    } else {
                        0
                    }
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = marginTop - mapPadding + extraTopMargin
                        leftMargin = marginHorizontal - mapPadding
                        rightMargin = leftMargin
                    }
                    text = "TOP${index + 1}"
                })
            }
            // The image side never exceeds the band's imageSize; with a title shown, it is also
            // limited by the space left below the title.
            imageBoxSize = min(tmpSpace, imageSize)
            imageBox.layoutParams =
                FrameLayout.LayoutParams(imageBoxSize, imageBoxSize).apply {
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                    rightMargin = marginImage - mapPadding
                    bottomMargin = marginImage - mapPadding
                }
        } else {
            // Tiles narrower than 40 dp show only the image. It is centered across the shorter
            // axis and pushed to the far end of the longer one.
            imageBoxSize = min(imageSize, min(width, height) - marginImage * 2)
            val params = FrameLayout.LayoutParams(imageBoxSize, imageBoxSize)
            if (width > height) {
                params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                params.rightMargin = marginImage - mapPadding
            } else if (width < height) {
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                params.bottomMargin = marginImage - mapPadding
            } else {
                params.gravity = Gravity.CENTER
            }
            imageBox.layoutParams = params
        }
        // The background and the clipping CardView share a corner radius equal to the box side.
        imageBox.background = ShapeBuilder()
            .corners(imageBoxSize.toFloat())
            .solid(ContextCompat.getColor(parent.context, R.color.CR_EBEBEB))
            .build()
        (imageBox.getChildAt(0) as CardView).apply {
            radius = imageBoxSize.toFloat()
        }
        imageContainer.addView(imageBox)
        val effectView = ImageView(parent.context).apply {
            setImageResource(R.drawable.pangu_ic_discovery_treemap_effect)
            scaleType = ImageView.ScaleType.FIT_XY
        }
        // The effect is as tall as the inner tile; measuring it here gives the width used for the
        // start position and the alpha.
        measureImageView(effectView, height - mapPadding * 2)
        effectView.translationX = effectView.width.toFloat().unaryMinus()
        effectView.layoutParams = FrameLayout.LayoutParams(effectView.width, effectView.height)
        // The sweep runs from fully past the left edge to the inner width, so the image ends past
        // the right edge.
        val effectTargetX = width - mapPadding * 2
        val effectStartX = effectView.width.toFloat().unaryMinus()
        val effectHalfTargetX = effectTargetX.toFloat() / 2
        // The animator is only stored here; the handler loop starts it later.
        animators.add(ValueAnimator.ofFloat(effectStartX, effectTargetX.toFloat()).apply {
            addUpdateListener {
                val v = (it.animatedValue as Float)
                effectView.translationX = v
                // Alpha is 1 when the effect's center sits at the tile's middle and falls by 1 per
                // effect width of distance. E.g. inner width 300 and effect width 237 give alpha 1
                // at v = 31.5 and 0.5 at v = 150.
                effectView.alpha = 1 - abs(effectHalfTargetX - (effectView.width.toFloat() / 2 + v)) / effectView.width
            }
            duration = 1000
        })
        imageContainer.addView(effectView)
        // On success, the cover is shown as is, and a 0.3-scaled, 25-blurred bitmap of it fills
        // the background. Animated covers are started.
        acquireDrawable(root, overviewImage, backgroundImageSize, backgroundImageHeight, onSuccess = {
            backgroundImage.setImageBitmap(it.toBitmap().scale(0.3F).blur(25F))
            imageView.setImageDrawable(it)
            (it as? BiliAnimatedDrawable)?.start()
        })
        // Tapping a tile opens that item's series by its id.
        root.setOnClickListener {
            root.context.routeToSeries(item.itemId)
        }
        return root
    }

    /**
     * Animators are cleared together with items because onCreateView adds one per tile. Otherwise
     * the loop could keep picking animators of replaced tiles.
     */
    fun setData(list: List<DiscoveryTreemapData.Item>) {
        items.clear()
        animators.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
