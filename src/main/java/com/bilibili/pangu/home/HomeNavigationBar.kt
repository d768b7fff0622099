/*
 * Bottom navigation bar with three mutually exclusive icons: each click selects only its own icon
 * and reports a fixed tag string to the listener set by setOnItemSelectListener, and selectItem
 * replays a click for a given tag. The discovery badge shows at most once per day, because the
 * date it was dismissed is stored in shared preferences and compared with getToday when the view
 * is built.
 */
package com.bilibili.pangu.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bilibili.lib.blkv.SharedPrefX
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.fapp
import com.bilibili.pangu.R
import com.bilibili.pangu.base.utils.DateUtilsKt.getToday

/**
 * 首页底部导航操作区。
 */
class HomeNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 主页
     */
    private val mainIcon: ImageView

    /**
     * 发现
     */
    private val discoveryIcon: ImageView
    private val discoveryBadge: ImageView

    /**
     * 我的
     */
    private val userIcon: ImageView

    /**
     * Holds the date the discovery badge was last dismissed, under KEY_DISCOVERY_SHOW_DATE.
     */
    private val prefs: SharedPrefX = fapp.getBLSharedPreferences(SP_NAME)

    /**
     * Null until setOnItemSelectListener is called, so clicks before that only change selection
     * state.
     */
    private var onItemSelectListener: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_nav_bar, this, true)
        mainIcon = findViewById(R.id.iv_main)
        discoveryIcon = findViewById(R.id.iv_discovery)
        discoveryBadge = findViewById(R.id.iv_discovery_badge)
        userIcon = findViewById(R.id.iv_user)

        mainIcon.setOnClickListener {
            mainIcon.isSelected = true
            discoveryIcon.isSelected = false
            userIcon.isSelected = false
            onItemSelectListener?.invoke("tag_home_main")
        }
        discoveryIcon.setOnClickListener {
            mainIcon.isSelected = false
            discoveryIcon.isSelected = true
            userIcon.isSelected = false
            onItemSelectListener?.invoke("tag_home_collection")
            // Only the first discovery click of a day writes the date, because later clicks find
            // the badge already gone and skip the write.
            if (discoveryBadge.visibility == VISIBLE) {
                prefs.edit().putString(KEY_DISCOVERY_SHOW_DATE, getToday()).apply()
                discoveryBadge.visibility = GONE
            }
        }
        userIcon.setOnClickListener {
            mainIcon.isSelected = false
            discoveryIcon.isSelected = false
            userIcon.isSelected = true
            onItemSelectListener?.invoke("tag_home_user")
        }
        // The default "" never equals today's date string, so the badge stays visible until its
        // first dismissal, and a date stored on an earlier day also leaves it shown.
        if (prefs.getString(KEY_DISCOVERY_SHOW_DATE, "") == getToday()) {
            discoveryBadge.visibility = GONE
        }
    }

    /**
     * Uses performClick so selection, listener and badge handling run just as for a user tap; an
     * unknown tag does nothing.
     */
    fun selectItem(identity: String) {
        when (identity) {
            "tag_home_main" -> mainIcon.performClick()
            "tag_home_collection" -> discoveryIcon.performClick()
            "tag_home_user" -> userIcon.performClick()
        }
    }

    fun setOnItemSelectListener(listener: ((String) -> Unit)?) {
        onItemSelectListener = listener
    }

    companion object {
        private const val SP_NAME = "pangu:home_nav_bar"
        private const val KEY_DISCOVERY_SHOW_DATE = "key_discovery_show_date"
    }

}
