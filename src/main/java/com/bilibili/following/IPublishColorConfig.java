/*
 * Supplies color and drawable resource IDs, resolved color values and an optionally wrapped
 * Context for styling.
 */
package com.bilibili.following;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public interface IPublishColorConfig {

    /**
     * ColorRes methods return resource IDs that still need resolving through a Context, while the
     * two ColorInt methods take a Context and return final color values.
     */
    @ColorRes
    int titleColor();

    @ColorRes
    int secondTitleColor();

    @ColorRes
    int thirdTitleColor();

    @ColorRes
    int dividerLineColor();

    @ColorRes
    int bgColor();

    @ColorRes
    int selectedColor();

    @ColorRes
    int bgSecondColor();

    @ColorRes
    int errorColor();

    @DrawableRes
    int topicIconDrawable();

    @DrawableRes
    int topicIconBackgroundDrawable();

    @DrawableRes
    int topicCreateBackgroundDrawable();

    @DrawableRes
    int attachCardBackgroundDrawable();

    @DrawableRes
    int searchBackgroundDrawable();

    @ColorRes
    int searchIconColor();

    @ColorRes
    int searchHintColor();

    @DrawableRes
    int circleBackgroundDrawable();


    @ColorInt
    int yellowTipColor(Context context);


    @ColorInt
    int yellowTipBackgroundColor(Context context);

    @ColorRes
    int iconTintColor();




    /**
     * May return null; PublishServiceKt.wrap then falls back to the original Context.
     */
    Context configurationContext(Context original);


    /**
     * Returns a Drawable object, not a resource ID.
     */
    Drawable searchCloseDrawable(Context context);
}
