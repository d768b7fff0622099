/*
 * Binds a series detail header: cover and image, a collect button, a GM button, a name, a
 * collapsible description and four stat labels. onAttach must run first, because it captures the
 * context, looks up every lateinit view, wires the collect click and installs the description's
 * layout listener. setData, setCollectState and setGmState all depend on that. setData always
 * draws the GM state without animation, while setGmState with showAnim true plays a frame
 * animation and then morphs the label from the GM text to its count. Click callbacks sit in
 * nullable fields that are read at click time, so they can be set before or after attach.
 */
package com.bilibili.pangu.series.module

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.ui.buildCallbackWithEndListener
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.sp2px
import com.bilibili.pangu.widget.AssetImageView
import com.bilibili.pangu.widget.HorizontalInfinityLayout

class ContentModule : ViewModule() {

    /**
     * Display values for setData; isCollected and gm pick the button states, and the strings go
     * straight to text views or image loaders.
     */
    class ViewModel(
        val cover: String?,
        val image: String?,
        val gm: Boolean,
        val gmDesc: String?,
        val isCollected: Boolean,
        val name: String?,
        val desc: String?,
        val circulation: String?,
        val holderCount: String?,
        val transferCount: String?,
        val hotRank: String?
    )

    private lateinit var context: Context

    private lateinit var ivCover: BiliImageView
    private lateinit var ivImage: AssetImageView

    private lateinit var layoutCollect: ShapeLayout
    private lateinit var tvCollect: PanguTextView

    private lateinit var layoutGm: ShapeLayout
    private lateinit var ivGm: ImageView
    private lateinit var containerGmText: HorizontalInfinityLayout
    private lateinit var tvGm: PanguTextView
    private lateinit var tvGmCount: PanguTextView

    private lateinit var tvName: PanguTextView

    private lateinit var containerDesc: View
    private lateinit var tvDesc: PanguTextView
    private lateinit var ivDescExpand: ImageView

    private lateinit var tvCirculation: PanguTextView
    private lateinit var tvHolderCount: PanguTextView
    private lateinit var tvTransferCount: PanguTextView
    private lateinit var tvHotRank: PanguTextView

    /**
     * True while the description shows every line; only the container click flips it, and setData
     * does not reset it.
     */
    private var expanded = false

    /**
     * Each click handler invokes these with a safe call, so a null listener makes the click do
     * nothing.
     */
    private var onGmClickListener: (() -> Unit)? = null
    private var onCollectClickListener: (() -> Unit)? = null

    override fun onDetach() {}

    /**
     * The context must be set before initDesc converts sp to px, and initViews must fill the views
     * before the other init steps touch them.
     */
    override fun onAttach(view: View) {
        context = view.context

        initViews(view)
        initCollect()
        initDesc()
    }

    private fun initViews(view: View) {
        ivCover = view.findViewById(R.id.iv_cover)
        ivImage = view.findViewById(R.id.iv_image)

        layoutCollect = view.findViewById(R.id.layout_collect)
        tvCollect = view.findViewById(R.id.tv_collect)

        layoutGm = view.findViewById(R.id.layout_gm)
        ivGm = view.findViewById(R.id.iv_gm)
        containerGmText = view.findViewById(R.id.container_gm_text)
        tvGm = view.findViewById(R.id.tv_gm)
        tvGmCount = view.findViewById(R.id.tv_gm_count)

        tvName = view.findViewById(R.id.tv_name)

        containerDesc = view.findViewById(R.id.container_desc)
        tvDesc = view.findViewById(R.id.tv_desc)
        ivDescExpand = view.findViewById(R.id.iv_desc_expand)

        tvCirculation = view.findViewById(R.id.tv_circulation)
        tvHolderCount = view.findViewById(R.id.tv_holder_count)
        tvTransferCount = view.findViewById(R.id.tv_transfer_count)
        tvHotRank = view.findViewById(R.id.tv_hot_rank)
    }

    private fun initCollect() {
        layoutCollect.setOnClickListener {
            onCollectClickListener?.invoke()
        }
    }

    private fun initDesc() {
        // A 21sp line height, converted to pixels for the current context.
        tvDesc.setLineHeight(21.sp2px(context))
        tvDesc.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val lines = tvDesc.lineCount
            // The expand toggle is only offered when the description is truncated
            if (lines in 1..2 && tvDesc.layout.getEllipsisCount(lines - 1) <= 0) {
                ivDescExpand.visibility = View.GONE
                containerDesc.setOnClickListener(null)
                containerDesc.isClickable = false
            } else {
                ivDescExpand.visibility = View.VISIBLE
                containerDesc.setOnClickListener {
                    // Expanding removes the line limit and turns the arrow 180 degrees; collapsing
                    // returns to 2 lines and 0 degrees.
                    expanded = !expanded
                    if (expanded) {
                        tvDesc.maxLines = Integer.MAX_VALUE
                        ivDescExpand.rotation = 180f
                    } else {
                        tvDesc.maxLines = 2
                        ivDescExpand.rotation = 0f
                    }
                }
            }
        }
    }

    /**
     * Collected means a grey fill, grey text, the collected string and no icon; otherwise a purple
     * fill, white text and a leading collect icon. The click listener stays attached in both
     * states.
     */
    fun setCollectState(collected: Boolean) {
        if (collected) {
            layoutCollect.setSolid(ContextCompat.getColor(context, R.color.CR_EBEBEB))
            tvCollect.text = context.getString(R.string.pangu_series_collected)
            tvCollect.setTextColor(ContextCompat.getColor(context, R.color.CR_B3B3B3))
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            layoutCollect.setSolid(ContextCompat.getColor(context, R.color.CR_8358FF))
            tvCollect.text = context.getString(R.string.pangu_series_collect)
            tvCollect.setTextColor(ContextCompat.getColor(context, R.color.CR_FFFFFF))
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.pangu_ic_series_collect,
                0,
                0,
                0
            )
        }
    }

    /**
     * With gm true, the count text is set and the button is made non-clickable; with gm false, it
     * shows a white fill, the black icon and the GM text, and a click forwards to
     * onGmClickListener.
     */
    fun setGmState(gm: Boolean, gmDesc: String?, showAnim: Boolean) {
        if (gm) {
            val endColor = ContextCompat.getColor(context, R.color.CR_EBEBEB)
            tvGmCount.text = gmDesc
            if (showAnim) {
                ivGm.setImageResource(R.drawable.pangu_anim_series_gm)
                // If the resource is not an AnimationDrawable, the method returns here, before the
                // clickable state below is cleared.
                val drawable = ivGm.drawable as? AnimationDrawable ?: return
                // The count is measured with unspecified specs so that measuredWidth holds its
                // natural width even while it is GONE; that width is the end point of the morph.
                tvGmCount.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // After the frame animation ends, morph the label from the GM text to the count
                drawable.callback = drawable.buildCallbackWithEndListener {
                    val startWidth = tvGm.measuredWidth
                    val endWidth = tvGmCount.measuredWidth
                    ValueAnimator.ofInt(startWidth, endWidth).apply {
                        duration = 160
                        addUpdateListener {
                            // Maps the current width to a 0..1 progress. Example: start 120, end
                            // 60, value 90 gives (90-120)/(60-120)=0.5, so the fill alpha is 127
                            // and both labels sit at half alpha.
                            val factor = ((it.animatedValue as Int - startWidth)
                                .toFloat() / (endWidth - startWidth).toFloat()).coerceIn(0f, 1f)
                            layoutGm.setSolid(ColorUtils.setAlphaComponent(endColor, (255 * factor).toInt()))
                            // The container width is set on every frame and takes effect through
                            // requestLayout.
                            containerGmText.layoutParams.width = it.animatedValue as Int
                            tvGm.alpha = 1f - factor
                            tvGmCount.alpha = factor
                            containerGmText.requestLayout()
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            // Restores WRAP_CONTENT so the container follows the count text from
                            // now on, and hides the GM text.
                            override fun onAnimationEnd(animation: Animator) {
                                tvGmCount.alpha = 1f
                                containerGmText.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                containerGmText.requestLayout()
                                tvGm.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            // The count becomes visible but transparent, so it fades in rather
                            // than popping.
                            override fun onAnimationStart(animation: Animator) {
                                tvGmCount.alpha = 0f
                                tvGmCount.visibility = View.VISIBLE
                            }
                        })
                    }.start()
                }
                // Only the frame animation starts here; the morph waits for its end callback.
                drawable.start()
            } else {
                layoutGm.setSolid(endColor)
                ivGm.setImageResource(R.drawable.pangu_ic_series_gm_grey)
                tvGm.visibility = View.GONE
                tvGmCount.visibility = View.VISIBLE
            }
            layoutGm.setOnClickListener(null)
            layoutGm.isClickable = false
        } else {
            layoutGm.setSolid(ContextCompat.getColor(context, R.color.CR_FFFFFF))
            ivGm.setImageResource(R.drawable.pangu_ic_series_gm_black)
            tvGm.visibility = View.VISIBLE
            tvGmCount.visibility = View.GONE
            layoutGm.setOnClickListener {
                onGmClickListener?.invoke()
            }
        }
    }

    /**
     * The cover loads through BiliImageLoader and the image through AssetImageView; the GM state
     * is always applied without animation.
     */
    fun setData(model: ViewModel) {
        BiliImageLoader.with(context)
            .url(model.cover)
            .into(ivCover)
        ivImage.load(model.image)
        setCollectState(model.isCollected)
        setGmState(model.gm, model.gmDesc, false)
        tvName.text = model.name
        tvDesc.text = model.desc
        tvCirculation.text = model.circulation
        tvHolderCount.text = model.holderCount
        tvTransferCount.text = model.transferCount
        tvHotRank.text = model.hotRank
    }

    fun setOnCollectListener(l: (() -> Unit)?) {
        onCollectClickListener = l
    }

    fun setOnGMListener(l: (() -> Unit)?) {
        onGmClickListener = l
    }
}
