/*
 * Describes a pager page built from a layout resource, with a controller attached to the inflated
 * view.
 */
package com.bilibili.pangu.base.ui.viewpager

import android.view.View
import androidx.annotation.LayoutRes

class ViewPage<T : PageController>(
        title: String,
        @LayoutRes val layoutId: Int,
        val pageController: T,
        var layout: View? = null,
        val onAttach: ((T) -> Unit)? = null) : Page(title)
