/*
 * EditText that fakes bold text by adding a thin stroke around the glyphs whenever the field
 * contains text.
 */
package com.bilibili.pangu.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class BoldEditText extends EditText {
    public BoldEditText(Context context) {
        super(context);
    }

    public BoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        boolean isNotEmpty = (text.length() > 0) ? true : false;
        if(isNotEmpty){
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // The stroke is 2% of the text size; for example, 40px text gives a 0.8px stroke.
            float strokeWidth = getTextSize() * 0.02f;
            getPaint().setStrokeWidth(strokeWidth);
        } else {
            // Only the width is reset here; the paint style stays FILL_AND_STROKE from the other
            // branch.
            getPaint().setStrokeWidth(0);
        }
    }
}
