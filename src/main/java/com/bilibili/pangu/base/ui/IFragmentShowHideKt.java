/*
 * Reports a fragment as shown only when it implements FragmentVisibleManager.IFragmentVisible and
 * its manager is non-null and visible; any other fragment, null included, gives false.
 */
package com.bilibili.pangu.base.ui;

import androidx.fragment.app.Fragment;

public final class IFragmentShowHideKt {
    public static boolean isFragmentShown(final Fragment fragment) {
        final FragmentVisibleManager.IFragmentVisible visibleFragment = fragment instanceof FragmentVisibleManager.IFragmentVisible ?
                (FragmentVisibleManager.IFragmentVisible) fragment :
                null;

        final FragmentVisibleManager manager = visibleFragment != null ? visibleFragment.getVisibleManager() : null;

        return manager != null && manager.isVisible();
    }
}
