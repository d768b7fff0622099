/*
 * Reports whether a fragment is shown by asking the visibility manager of fragments that implement
 * IFragmentVisible. Any other fragment, or one whose manager is null, counts as not shown.
 */
package com.bilibili.lib.ui.mixin;

import androidx.fragment.app.Fragment;

public final class IFragmentShowHideKt {
    public static final boolean isFragmentShown(Fragment fragment) {
        FragmentVisibleManager.IFragmentVisible item;
        if (fragment instanceof FragmentVisibleManager.IFragmentVisible) {
            item = (FragmentVisibleManager.IFragmentVisible) fragment;
        } else {
            item = null;
        }
        if (item == null) {
            return false;
        }
        FragmentVisibleManager visibleManager = item.getVisibleManager();
        if (visibleManager == null) {
            return false;
        }
        return visibleManager.isVisible();
    }
}
