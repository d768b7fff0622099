/*
 * Inflates the home toolbar layout into this FrameLayout and wires up its menu button, rotating
 * search bar and notification dot. The init block must run its steps in order: inflation first,
 * then the view lookups, then the listeners. All four lateinit fields are set only by the lookup
 * step. Callers control the toolbar from outside by supplying the menu callback, the search hints
 * and the unread flag.
 */
package com.bilibili.pangu.home.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToTransferNotification
import com.bilibili.pangu.search.HomeLoopSearchBar
import com.bilibili.pangu.support.WalletReporter

class HomeToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivMenu: View
    private lateinit var searchBar: HomeLoopSearchBar
    private lateinit var layoutNotification: View
    private lateinit var ivNotification: View

    /**
     * Null until a host supplies one. A menu click is still reported while it is null.
     */
    private var onMenuClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_toolbar, this, true)
        findViews()
        setupListeners()
    }

    private fun findViews() {
        ivMenu = findViewById(R.id.menu)
        searchBar = findViewById(R.id.search_bar)
        layoutNotification = findViewById(R.id.layout_notification)
        ivNotification = findViewById(R.id.iv_notification)
    }

    private fun setupListeners() {
        ivMenu.setOnClickListener {
            WalletReporter.reportMenuClick()
            onMenuClickListener?.invoke()
        }
        // Opening the notification screen hides the dot at once, without waiting for a fresh
        // unread count.
        layoutNotification.setOnClickListener {
            routeToTransferNotification(context)
            ivNotification.visibility = View.GONE
        }
    }

    fun setOnMenuClickListener(listener: (() -> Unit)?) {
        onMenuClickListener = listener
    }

    /**
     * Hints are passed through unchanged, including null.
     */
    fun setSearchHints(searchHints: List<String>?) {
        searchBar.setHints(searchHints)
    }

    fun showHasNotification(hasNotification: Boolean) {
        ivNotification.visibility = if (hasNotification) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
