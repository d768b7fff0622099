/*
 * Fills an already-inflated account header with a user's avatar, name, a row made of a badge-count
 * pill and tag images, an HTML description and an optional third-party button. onAttach must run
 * before render: it stores the root and looks up every child view into lateinit fields, so calling
 * render first throws. Each render clears and rebuilds the tag row and shows or hides the row and
 * the button. Calling it again with a new model therefore replaces the previous content instead of
 * adding to it.
 */
package com.bilibili.pangu.guest.module

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.plusAssign
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.router.routeToMedal
import com.bilibili.pangu.base.ui.shape.ShapeBuilder
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Html
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.dp2pxF
import com.bilibili.pangu.support.acquireBitmap
import com.bilibili.pangu.widget.UserAvatarView

/**
 * Responsibilities:
 * * User's account info
 */
class UserModule : ViewModule() {

    /**
     * Set only in onAttach. It supplies the Context for every view and resource render creates,
     * and it is the parent searched by bindViews.
     */
    private lateinit var root: View

    /**
     * Plain input for render. When bilibiliBtn is null, the button layout is hidden rather than
     * left showing old content.
     */
    class ViewModel(
        val avatar: String,
        val username: String,
        val totalBadgeCount: Long,
        val tags: List<String>,
        val description: String,
        val bilibiliBtn: ThirdPartyButton?
    ) {
        /**
         * The action is invoked with the root view's Context each time the button layout is
         * clicked.
         */
        class ThirdPartyButton(
            val icon: String, val description: String, val action: (Context) -> Unit
        )
    }

    private lateinit var ivAvatar: UserAvatarView
    private lateinit var tvUsername: PanguTextView
    private lateinit var tagLayout: LinearLayout
    private lateinit var tvDescription: PanguTextView

    private lateinit var layoutBilibili: View
    private lateinit var ivBtnBilibili: BiliImageView
    private lateinit var tvBtnBilibili: PanguTextView

    private fun bindViews() {
        ivAvatar = root.findViewById(R.id.top_avatar)
        tvUsername = root.findViewById(R.id.top_title)
        tagLayout = root.findViewById(R.id.top_label_layout)
        tvDescription = root.findViewById(R.id.top_description)
        layoutBilibili = root.findViewById(R.id.layout_bilibili)
        ivBtnBilibili = root.findViewById(R.id.top_iv_btn_bilibili)
        tvBtnBilibili = root.findViewById(R.id.top_tv_btn_bilibili)
    }

    override fun onAttach(root: View) {
        this.root = root

        bindViews()
    }

    override fun onDetach() {}

    /**
     * uid is used only by the medal pill's click handler. Every other value comes from the model.
     */
    fun render(model: ViewModel, uid: String) {
        ivAvatar.load(model.avatar)
        tvUsername.text = model.username

        // Clearing first keeps repeated renders from stacking pills and tags. With a badge count
        // of 0 and no tags, the row stays empty and is hidden below.
        tagLayout.removeAllViews()
        if (model.totalBadgeCount != 0L || model.tags.isNotEmpty()) {
            // One pixel height, 18dp converted for this context, is shared by the pill and every
            // tag image so they line up in the row.
            val height = 18.dp2px(root.context)
            if (model.totalBadgeCount > 0) {
                val container = FrameLayout(root.context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height
                    )
                    // The 90dp corner radius is applied to an 18dp-high box, with 6dp of
                    // horizontal padding on each side of the text.
                    background = ShapeBuilder().corners(90.dp2pxF(root.context))
                        .solid(ContextCompat.getColor(root.context, R.color.CR_000000)).build()
                    (6.dp2px(root.context)).also { setPadding(it, 0, it, 0) }
                    setOnClickListener { routeToMedal(root.context, null, uid) }

                }
                // The count text is centred in the frame at 10sp, with the medal icon to its left
                // and a 2dp gap. The count is formatted into a string resource.
                val medalTextView = PanguTextView(root.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.gravity = Gravity.CENTER }
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    setTextColor(ContextCompat.getColor(root.context, R.color.CR_FFFFFF))
                    compoundDrawablePadding = 2.dp2px(root.context)
                    setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pangu_ic_guest_medal, 0, 0, 0
                    )
                    text = root.context.getString(
                        R.string.pangu_guest_medal_count, model.totalBadgeCount
                    )
                }
                container.addView(medalTextView)
                // The pill is added before any tag, so it is always the first child. The tag loop
                // therefore gives the first tag a left margin.
                tagLayout += container
            }
            for (tag in model.tags) {
                // FIT_XY with adjustViewBounds and a wrap-content width at a fixed height lets
                // each tag's width follow its bitmap.
                val imageView = ImageView(root.context).apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                }
                val layoutParams =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                // Space tags apart from whatever is already in the row
                if (tagLayout.childCount > 0) {
                    layoutParams.leftMargin = 6.dp2px(root.context)
                }

                tagLayout.addView(imageView, layoutParams)
                // Each tag gets its own ImageView, captured by this callback, so a bitmap only
                // ever lands on the view made for that tag.
                acquireBitmap(root, tag, 0, height, false, { bitmap ->
                    imageView.setImageBitmap(bitmap)
                })
            }
            tagLayout.isVisible = true
        } else {
            tagLayout.isGone = true
        }

        // The description is parsed as HTML, so markup in the model text is shown styled rather
        // than literally.
        tvDescription.text = Html.fromHtml(model.description)

        if (model.bilibiliBtn == null) {
            layoutBilibili.isGone = true
        } else {
            BiliImageLoader.with(root.context).url(model.bilibiliBtn.icon).into(ivBtnBilibili)
            tvBtnBilibili.text = model.bilibiliBtn.description
            // The listener is replaced on every render, so only the latest model's action runs.
            layoutBilibili.setOnClickListener {
                model.bilibiliBtn.action(root.context)
            }
            layoutBilibili.isVisible = true
        }
    }
}
