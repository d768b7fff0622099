/*
 * A text view that hands font setup to a BiliFontHelper. The helper reads the XML attributes once
 * during construction and applies them on every attach to a window. Both shorter constructors
 * funnel into the three-argument one.
 */
package com.bilibili.lib.fontmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {

    private BiliFontHelper fontHelper = new BiliFontHelper(this);

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Java runs the fontHelper field initializer right after super() returns, so the helper
        // already exists when this line runs.
        fontHelper.loadFromAttribute(attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fontHelper != null) {
            fontHelper.applyAttrs();
        }
    }
}
