/*
 * A bottom navigation bar of icon items, each identified by a string key. addItem appends an
 * ImageView to the inflated item container and records it in itemViews. A click or selectItem
 * marks only that key's view as selected, stores selectedKey and notifies the listener. Clicking
 * the item that is already selected does nothing unless repeat clicks have been allowed.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.bilibili.pangu.R

class BottomNavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val itemSize = context.resources.getDimensionPixelSize(
        R.dimen.home_bottom_nav_bar_item_size
    )
    private val itemViews = LinkedHashMap<String, View>()

    private lateinit var container: LinearLayout
    private var selectedKey: String? = null
    private var repeatClickAllowed = false

    private var onItemSelectListener: ((key: String) -> Unit)? = null

    private fun createItemLayoutParams(): LinearLayout.LayoutParams {
        // With weight 1, every item gets an equal share of the leftover space on top of itemSize.
        return LinearLayout.LayoutParams(itemSize, itemSize).apply {
            weight = 1f
        }
    }

    private fun select(key: String) {
        // Sets isSelected on every registered view. A key missing from itemViews clears all of
        // them but is still stored and reported to the listener.
        itemViews.forEach { (key_, view) -> view.isSelected = (key_ == key) }
        selectedKey = key
        onItemSelectListener?.invoke(key)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_bottom_nav_bar, this, true).apply {
            container = findViewById(R.id.item_container)
        }
    }

    fun allowRepeakClick(allowed: Boolean) {
        repeatClickAllowed = allowed
    }

    fun addItem(@DrawableRes iconRes: Int, key: String) {
        val icon = createIcon(iconRes)
        container.addView(icon, createItemLayoutParams())
        // Reusing a key replaces the map entry. The earlier view stays in the container and keeps
        // its click listener.
        itemViews[key] = icon
        icon.setOnClickListener {
            if (selectedKey != key || repeatClickAllowed) {
                select(key)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach the map is empty. Later selections then change no view's state but still
        // call the listener.
        itemViews.clear()
    }

    fun selectItem(key: String) {
        select(key)
    }

    fun setOnItemSelectListener(listener: ((key: String) -> Unit)?) {
        onItemSelectListener = listener
    }

    private fun createIcon(@DrawableRes iconRes: Int): ImageView {
        return ImageView(context).apply {
            setImageResource(iconRes)
        }
    }

}
