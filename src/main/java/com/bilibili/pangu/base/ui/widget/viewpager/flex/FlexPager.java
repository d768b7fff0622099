/*
 * Lets a pager adapter hand back the view built for a given page, or null.
 */
package com.bilibili.pangu.base.ui.widget.viewpager.flex;

import android.view.View;

import androidx.annotation.Nullable;

public interface FlexPager {
    @Nullable
    View getView(int position);
}
