/*
 * Two-button notice dialog on the dialog_pangu_notice layout that hosts a caller's content view.
 * Every constructor chain ends in the six-argument view constructor, the only one that calls the
 * superclass. The layout-resource overloads inflate the resource first, and overloads that lack a
 * color fill in R.color.CR_808080 for the negative button and R.color.CR_8358FF for the positive
 * one. Button clicks go to listeners stored in fields and read at click time, so
 * setOnClickListener may be called before or after construction.
 */
package com.bilibili.pangu.base.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.bilibili.pangu.base.R

open class PanguNoticeDialog : PanguDialog {

    /**
     * These are resolved right after the superclass constructor runs, so that constructor must
     * already have set a layout holding these ids; a missing id fails here at construction because
     * the types are non-null.
     */
    private val contentContainer: ViewGroup = findViewById(R.id.container_content)
    private val negativeButton: TextView = findViewById(R.id.tv_negative)
    private val positiveButton: TextView = findViewById(R.id.tv_positive)

    private var negativeListener: ((PanguNoticeDialog) -> Unit)? = null
    private var positiveListener: ((PanguNoticeDialog) -> Unit)? = null

    constructor(
        context: Context,
        view: View,
        negativeText: String?,
        @ColorInt negativeColor: Int,
        positiveText: String?,
        @ColorInt positiveColor: Int
    ) : super(context, R.layout.dialog_pangu_notice) {
        setCanceledOnTouchOutside(false)
        // Width fills the container and height wraps the content; views inflated here arrive
        // without a parent, so these params replace any from their root tag.
        contentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null negative text removes the button entirely, while a null positive text only leaves
        // the positive button blank, and it is still shown.
        if (negativeText == null) {
            negativeButton.visibility = View.GONE
        } else {
            negativeButton.text = negativeText
        }
        positiveButton.text = positiveText
        negativeButton.setTextColor(negativeColor)
        positiveButton.setTextColor(positiveColor)
        // Handlers only forward this dialog to the stored listener; nothing here dismisses it, so
        // a listener that should close the dialog must do so itself.
        negativeButton.setOnClickListener { negativeListener?.invoke(this) }
        positiveButton.setOnClickListener { positiveListener?.invoke(this) }
    }

    /**
     * Delegates with a null negative text, which hides the negative button; e.g. (ctx, layout,
     * "OK") runs through the four-argument layout overload, then the default-color view overload,
     * then the primary view constructor.
     */
    constructor(context: Context, @LayoutRes layoutRes: Int, positiveText: String?) : this(context, layoutRes, null, positiveText)

    constructor(context: Context, view: View, positiveText: String?) : this(
        context,
        view,
        null,
        positiveText
    )

    constructor(context: Context, @LayoutRes layoutRes: Int, negativeText: String?, positiveText: String?) : this(
        context,
        LayoutInflater.from(context).inflate(layoutRes, null, false),
        negativeText,
        positiveText
    )

    constructor(
        context: Context,
        @LayoutRes layoutRes: Int,
        negativeText: String?,
        @ColorInt negativeColor: Int,
        positiveText: String?
    ) : this(
        context,
        LayoutInflater.from(context).inflate(layoutRes, null, false),
        negativeText,
        negativeColor,
        positiveText
    )

    constructor(
        context: Context,
        @LayoutRes layoutRes: Int,
        negativeText: String?,
        positiveText: String?,
        @ColorInt positiveColor: Int
    ) : this(
        context,
        LayoutInflater.from(context).inflate(layoutRes, null, false),
        negativeText,
        positiveText,
        positiveColor
    )

    constructor(
        context: Context,
        @LayoutRes layoutRes: Int,
        negativeText: String?,
        @ColorInt negativeColor: Int,
        positiveText: String?,
        @ColorInt positiveColor: Int
    ) : this(
        context,
        LayoutInflater.from(context).inflate(layoutRes, null, false),
        negativeText,
        negativeColor,
        positiveText,
        positiveColor
    )

    constructor(
        context: Context,
        view: View,
        negativeText: String?,
        positiveText: String?
    ) : this(
        context,
        view,
        negativeText,
        ContextCompat.getColor(context, R.color.CR_808080),
        positiveText,
        ContextCompat.getColor(context, R.color.CR_8358FF)
    )

    constructor(
        context: Context,
        view: View,
        negativeText: String?,
        @ColorInt negativeColor: Int,
        positiveText: String?
    ) : this(
        context,
        view,
        negativeText,
        negativeColor,
        positiveText,
        ContextCompat.getColor(context, R.color.CR_8358FF)
    )

    constructor(
        context: Context,
        view: View,
        negativeText: String?,
        positiveText: String?,
        @ColorInt positiveColor: Int
    ) : this(
        context,
        view,
        negativeText,
        ContextCompat.getColor(context, R.color.CR_808080),
        positiveText,
        positiveColor
    )

    /**
     * Replaces both listeners at once; an omitted argument becomes null and clears whatever that
     * button had before.
     */
    fun setOnClickListener(
        negativeListener: ((PanguNoticeDialog) -> Unit)? = null,
        positiveListener: ((PanguNoticeDialog) -> Unit)? = null
    ) {
        this.negativeListener = negativeListener
        this.positiveListener = positiveListener
    }

}
