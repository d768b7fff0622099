/*
 * Abstracts lookup of colors, color state lists and drawables by resource id, each resolved
 * against a caller-supplied Context.
 */
package cn.solrirex.lib.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public interface ResourcesDelegate {
    int getColor(Context context, @ColorRes int res);

    ColorStateList getColorStateList(Context context, @ColorRes int res);

    Drawable getDrawable(Context context, @DrawableRes int res);
}
