/*
 * Bottom dialog telling the user that the asset being given away has a linked main or attachment
 * asset that will be given along with it. setContent loads the linked asset's image, picks a title
 * by type and builds a message whose asset name is highlighted and clickable. Tapping the image or
 * the name opens that asset's detail page and dismisses the dialog. The close button only
 * dismisses. The acknowledge button dismisses and then runs the listener from
 * setOnConfirmListener, if one was set.
 */
package com.bilibili.pangu.transfer

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.clickable
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import androidx.core.content.ContextCompat

class HasAttachmentDialog(context: Context) : PanguBottomDialog(context, R.layout.dialog_has_attachment) {

    private val closeView: View = findViewById(R.id.iv_close)

    private val assetImage: BiliImageView = findViewById(R.id.iv_asset)

    private val titleView: PanguTextView = findViewById(R.id.tv_title)

    /**
     * LinkMovementMethod is what lets the clickable span in the message receive taps.
     */
    private val contentView: PanguTextView = findViewById<PanguTextView>(R.id.tv_content).also {
        it.movementMethod = LinkMovementMethod.getInstance()
    }

    private val knownLayout: View = findViewById(R.id.layout_i_known)

    private var confirmListener: (() -> Unit)? = null

    init {
        // Touching outside does not dismiss, so the user leaves through close, acknowledge or the
        // asset links.
        setCanceledOnTouchOutside(false)
        setupNavBar()
        closeView.setOnClickListener { dismiss() }
        knownLayout.setOnClickListener {
            dismiss()
            confirmListener?.invoke()
        }
    }

    private fun setupNavBar() {
        // With no window, the navigation bar setup is skipped.
        val window = window ?: return
        Bar.transparentNavigationBar(window)
        Bar.fixNavBarMargin(knownLayout)
    }

    fun setContent(content: Content) {
        BiliImageLoader.with(context).url(content.img).into(assetImage)
        assetImage.setOnClickListener {
            routeToDetail(context, content.attachmentHoldId)
            dismiss()
        }
        // Both cases use the same string resource and insert the main-asset or attachment-asset
        // word.
        titleView.text = when (content.type) {
            Content.Type.MAIN -> context.getString(R.string.pangu_transfer_with_attachment_title, "主资产")
            Content.Type.ATTACHMENT -> context.getString(R.string.pangu_transfer_with_attachment_title, "附属资产")
        }
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("您持有的 ")
        val highlightSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.CR_8358FF))
        // the highlight covers the clickable attachment name
        val highlightStart = spannableStringBuilder.length
        spannableStringBuilder.clickable(clickAction = { _ ->
            routeToDetail(context, content.attachmentHoldId)
            dismiss()
        }) {
            append(content.attachmentName)
        }
        // The span runs from the length before the name to the length after it. For example, after
        // the 5-character prefix, a name "ABC" gets span 5 to 8. INCLUSIVE_EXCLUSIVE colours text
        // inserted at the start but not text appended after it.
        spannableStringBuilder.setSpan(
            highlightSpan,
            highlightStart,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(" 为该资产的${if (content.type == Content.Type.MAIN) "主资产" else "附属资产"}，将会随同一并转赠")
        // Copying into a SpannedString means later edits to the builder would not reach the view.
        contentView.text = SpannedString(spannableStringBuilder)
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    /**
     * attachmentHoldId is the id given to routeToDetail, and type is the role of the named asset
     * shown in the title and message.
     */
    class Content(
        val type: Type,
        val img: String,
        val attachmentName: String,
        val attachmentHoldId: String
    ) {
        enum class Type {
            MAIN, ATTACHMENT
        }
    }
}
