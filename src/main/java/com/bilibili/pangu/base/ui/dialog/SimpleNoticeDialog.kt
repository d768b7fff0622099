/*
 * Notice dialog whose content is the dialog_content_simple_notice layout, with a title and an
 * optional subtitle; it can only be created through the nested Builder because the constructor is
 * private. The Builder collects texts, colors and listeners. In build it checks that the title and
 * positive text are set, then passes everything to PanguNoticeDialog, which inflates the content
 * before the title and subtitle views are looked up here.
 */
package com.bilibili.pangu.base.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.bilibili.pangu.base.R

class SimpleNoticeDialog private constructor(
    context: Context,
    title: String?,
    subtitle: String?,
    negativeText: String?,
    @ColorInt
    negativeColor: Int,
    positiveText: String?,
    @ColorInt positiveColor: Int
) : PanguNoticeDialog(
    context,
    R.layout.dialog_content_simple_notice,
    negativeText,
    negativeColor,
    positiveText,
    positiveColor
) {
    /**
     * Found through the dialog because the superclass constructor has already added the inflated
     * content layout into the dialog's container.
     */
    private val titleView: TextView = findViewById(R.id.tv_title)
    private val subtitleView: TextView = findViewById(R.id.tv_subtitle)

    init {
        titleView.text = title
        // Only null hides the subtitle here, so an empty string from the Builder leaves a visible
        // empty view, unlike setSubtitle.
        if (subtitle == null) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.text = subtitle
        }
        // Runs after every layout pass, when lineCount is known: a subtitle that wraps to three
        // lines is aligned to the start, while one or two lines stay centered.
        subtitleView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (subtitleView.lineCount > 2) {
                subtitleView.gravity = Gravity.START
            } else {
                subtitleView.gravity = Gravity.CENTER
            }
        }
    }

    fun setSubtitle(subtitle: String?) {
        subtitle.let {
            // Null and empty both hide the view; any other text also makes the view visible again
            // after an earlier hide.
            if (it.isNullOrEmpty()) {
                subtitleView.visibility = View.GONE
            } else {
                subtitleView.text = it
                subtitleView.visibility = View.VISIBLE
            }
        }
    }

    fun setTitle(title: String?) {
        title.let {
            titleView.text = it
        }
    }

    /**
     * 使用SimpleNoticeDialog.Builder来创建SimpleNoticeDialog。
     */
    class Builder(private val context: Context) {

        private var title: String? = null
        private var subtitle: String? = null

        private var negativeText: String? = null
        private var positiveText: String? = null

        private var negativeListener: ((SimpleNoticeDialog) -> Unit)? = null
        private var positiveListener: ((SimpleNoticeDialog) -> Unit)? = null


        @ColorInt
        private var negativeColor: Int = ContextCompat.getColor(context, R.color.CR_808080)

        @ColorInt
        private var positiveColor: Int = ContextCompat.getColor(context, R.color.CR_8358FF)


        /**
         * 设置两个Button的点击事件。
         * @negativeListener 取消按钮的事件
         * @positiveListener 确定按钮的事件
         */
        fun listener(
            negativeListener: ((SimpleNoticeDialog) -> Unit)? = null,
            positiveListener: ((SimpleNoticeDialog) -> Unit)? = null,
        ): Builder {
            this.negativeListener = negativeListener
            this.positiveListener = positiveListener
            return this
        }

        /**
         * Each call creates a new dialog; a missing title or positive text throws
         * IllegalStateException, while a null negative text yields a dialog without a negative
         * button.
         */
        fun build(): SimpleNoticeDialog {
            if (title == null) {
                throw IllegalStateException("The title must be set.")
            }
            if (positiveText == null) {
                throw IllegalStateException("The positiveBtnName must be set.")
            }
            return SimpleNoticeDialog(
                context,
                title,
                subtitle,
                negativeText,
                negativeColor,
                positiveText,
                positiveColor
            ).apply {
                // The wrappers read the Builder's listener fields at click time and pass the
                // SimpleNoticeDialog receiver of apply, so a later listener call on this Builder
                // also changes dialogs it already built.
                setOnClickListener(
                    {
                        negativeListener?.invoke(this)
                    },
                    {
                        positiveListener?.invoke(this)
                    }
                )
            }
        }

        fun negativeBtnName(negativeText: String?): Builder {
            this.negativeText = negativeText
            return this
        }

        fun negativeTextColor(
            @ColorInt
            negativeColor: Int
        ): Builder {
            this.negativeColor = negativeColor
            return this
        }

        fun positiveBtnName(positiveText: String?): Builder {
            this.positiveText = positiveText
            return this
        }

        fun positiveTextColor(@ColorInt positiveColor: Int): Builder {
            this.positiveColor = positiveColor
            return this
        }

        fun subtitle(subtitle: String?): Builder {
            this.subtitle = subtitle
            return this
        }

        fun title(title: String?): Builder {
            this.title = title
            return this
        }
    }
}
