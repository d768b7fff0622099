package com.bilibili.lib.fontmanager;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

import com.bilibili.lib.foundation.FoundationAlias;

public final class BiliTextViewCompat {

    private BiliTextViewCompat() {
    }

    public static final BiliTextViewCompat INSTANCE = new BiliTextViewCompat();

    /**
     * Read once when this class initializes, so the application must already exist by then.
     */
    private static final float density = FoundationAlias.getFapp().getResources().getDisplayMetrics().density;

    /**
     * set TextView bold compatible
     * @param textView tv to set compatible bold
     * @param isBold what you want tv to be
     * @param textSize text size used to scale the stroke width
     */
    public final void setBold(TextView textView, boolean isBold, int textSize) {
        // Drops any typeface already on the view, so boldness comes only from the stroke below.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TextPaint paint = textView.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Stroke scales with size and density: textSize 16 at density 3 gives 0.96 px.
        paint.setStrokeWidth(isBold ? 0.02f * textSize * density : 0f);
    }
}
