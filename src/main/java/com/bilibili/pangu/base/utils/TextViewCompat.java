/*
 * Fakes bold text on a TextView by stroking its paint outline in proportion to the text size.
 */
package com.bilibili.pangu.base.utils;

import android.graphics.Paint;
import android.widget.TextView;

public final class TextViewCompat {

    public static final TextViewCompat INSTANCE = new TextViewCompat();

    private TextViewCompat() {

    }

    public static void setBold(TextView targetView, boolean isBold, float textSize) {
        targetView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // For example, textSize 50 gives a stroke width of 1.0; not bold sets it to zero.
        targetView.getPaint().setStrokeWidth(isBold ? textSize * 0.02F : 0.0F);
    }
}
