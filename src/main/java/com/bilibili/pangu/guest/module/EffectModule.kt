/*
 * Ties the app bar's collapse to a white top mask. As the app bar scrolls, the mask shrinks to the
 * bar's visible height, and both the mask and the tab view fade from transparent to opaque white.
 * The fade fraction is the scroll offset over the total scroll range. Out-of-range fractions are
 * reported through CrashReport and clamped before use.
 */
package com.bilibili.pangu.guest.module

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.utils.Bar
import com.google.android.material.appbar.AppBarLayout
import com.tencent.bugly.crashreport.CrashReport
import kotlin.math.abs

class EffectModule : ViewModule() {
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var topMask: View
    private lateinit var tab: View

    override fun onAttach(view: View) {
        appBarLayout = view.findViewById(R.id.app_bar)
        topMask = view.findViewById(R.id.top_mask)
        tab = view.findViewById(R.id.main_scroll)

        Bar.paddingByStatusBar(appBarLayout)

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout ?: return

                // This is the visible height of the bar: for example, height 600 with offset -200
                // leaves 400.
                topMask.layoutParams.height = appBarLayout.height - abs(verticalOffset)
                topMask.requestLayout()

                // For example, offset -200 over range 400 gives 0.5, which becomes alpha component
                // 127 below.
                var alpha = abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
                if (alpha !in 0F..1F) {
                    CrashReport.postCatchedException(
                        AlphaException(
                            verticalOffset,
                            appBarLayout.totalScrollRange,
                            alpha
                        )
                    )
                    // For example, offset 500 over range 400 gives 1.25, which is clamped to 1
                    // (fully opaque).
                    alpha = alpha.coerceIn(0F..1F)
                }
                val maskColor = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(view.context, R.color.CR_FFFFFF),
                    (255 * alpha).toInt()
                )
                topMask.setBackgroundColor(maskColor)
                tab.setBackgroundColor(maskColor)
            }
        })
    }

    override fun onDetach() {
    }

    private class AlphaException(verticalOffset: Int, totalScrollRange: Int, alpha: Float) :
        Exception("AlphaException: (verticalOffset: $verticalOffset, totalScrollRange: $totalScrollRange, fraction: $alpha)")
}
