/*
 * Describes a pager page that creates its fragment on demand, keyed by its tag.
 */
package com.bilibili.pangu.base.ui.viewpager

import androidx.fragment.app.Fragment

class FragmentPage<T : Fragment>(
        title: String,
        val tag: String,
        val getItem: () -> T,
        val onInit: ((T) -> Unit)? = null) : Page(title)
