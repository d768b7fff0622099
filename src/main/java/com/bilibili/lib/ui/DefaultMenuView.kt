/*
 * Menu action view that shows an icon given as a string and recolors it on demand. setIcon stores
 * the string and draws it in the theme's primary icon color, while tint, from IMenuView, redraws
 * the same string in a caller color. A digits-only string is used as a drawable resource id, and
 * any other string is loaded as an image URL through the Fresco view with a color filter. A tinted
 * vector placeholder covers ids that don't resolve, and the URL's loading and failure states.
 */
package com.bilibili.lib.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ActionProvider
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bilibili.api.utils.BfsThumbImageUriGetter
import com.bilibili.api.utils.ThumbImageUriGetter
import com.bilibili.app.comm.baseres.R
import com.bilibili.lib.ui.callback.IMenuView
import com.bilibili.magicasakura.utils.ThemeUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView

class DefaultMenuView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IMenuView {

    private var icon: String? = null
    /**
     * Inflating with this view as root attaches the layout to it, so the icon view is found inside
     * it.
     */
    private val iconView =
        LayoutInflater.from(context).inflate(com.bilibili.lib.basecomponent.R.layout.bili_app_layout_default_menu_view, this).findViewById<SimpleDraweeView>(com.bilibili.lib.basecomponent.R.id.icon)

    private fun buildThumbUrl(url: String) =
        ThumbImageUriGetter.Params.createWebpParam(url, 0, 0, false).let {
            BfsThumbImageUriGetter.getInstance().get(it)
        }

    private fun updateIconTint(@ColorInt color: Int) {
        // Before setIcon has run there is nothing to draw, so tinting does nothing.
        val icon = icon ?: return
        val placeholder = VectorDrawableCompat.create(context.resources, R.drawable.ic_vector_action_menu_default, null)!!.apply { tintDrawable(color) }
        if (TextUtils.isDigitsOnly(icon)) {
            // Digit strings too large for Int, and ids that make getDrawable throw, both fall back
            // to the placeholder.
            iconView.setImageDrawable(icon.toIntOrNull()?.let { runCatching { ResourcesCompat.getDrawable(context.resources, it, null) }.getOrNull() }?.apply { tintDrawable(color) } ?: placeholder)
        } else {
            // The hierarchy is rebuilt on every call so the SRC_IN filter carries the new color,
            // and zero fade avoids an animation on each recolor.
            iconView.hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.resources)
                .setActualImageColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                .setFadeDuration(0)
                .setPlaceholderImage(placeholder)
                .setFailureImage(placeholder)
                .build()
            iconView.setImageURI(buildThumbUrl(icon))
        }
    }

    fun setIcon(icon: String) {
        this.icon = icon
        updateIconTint(ThemeUtils.getColorById(context, R.color.theme_color_primary_tr_icon))
    }

    override fun tint(@ColorInt color: Int) {
        updateIconTint(color)
    }

    /**
     * Mutating first keeps the tint from leaking into other drawables that share the same loaded
     * state.
     */
    private fun Drawable.tintDrawable(@ColorInt color: Int): Drawable {
        val mutate = DrawableCompat.wrap(mutate())
        DrawableCompat.setTint(mutate, color)
        return mutate
    }

    class Provider(context: Context, private val icon: String) : ActionProvider(context) {
        override fun onCreateActionView(): View = DefaultMenuView(context).apply { setIcon(icon) }
    }
}
