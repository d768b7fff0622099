/*
 * Vendor-specific notch support that detects a notch through a system feature flag and reports a
 * fixed 324x80 pixel notch centered at the top of the display.
 */
package com.bilibili.lib.ui.helper;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

final class OppoNotchScreenSupport extends DefaultNotchScreenSupport {


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasNotchInScreen(@NonNull Window window) {
        // Any exception while querying the package manager is reported as no notch.
        try {
            return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<Rect> getNotchSize(@NonNull Window window) {
        // Returns one rect whether or not hasNotchInScreen reports a notch.
        List<Rect> rectList = new ArrayList<>();
        // Fixed-size notch area, horizontally centered at the top of the screen
        int mNotchSizeHeight = 80;
        // Sizes are raw pixels and are not scaled by display density.
        int mNotchSizeWidth = 324;

        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
        // Example: on a 1080-pixel-wide display, xOffset = (1080 - 324) / 2 = 378, giving the rect
        // 378..702 horizontally and 0..80 vertically.
        int xOffset = (dm.widthPixels - mNotchSizeWidth) / 2;

        Rect rect = new Rect();
        rect.left = xOffset;
        rect.top = 0;
        rect.right = xOffset + mNotchSizeWidth;
        rect.bottom = mNotchSizeHeight;
        rectList.add(rect);
        return rectList;
    }
}
