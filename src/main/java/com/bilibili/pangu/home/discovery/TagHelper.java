/*
 * Builds a selectable discovery tag: a RadioItem with the tag selector background wrapping one
 * bold text view.
 */
package com.bilibili.pangu.home.discovery;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.base.ui.widget.radio.RadioItem;
import com.bilibili.pangu.base.utils.ScreenUtilKt;

public final class TagHelper {
    public static final TagHelper INSTANCE = new TagHelper();

    private TagHelper() {

    }

    /**
     * Each call creates new views from the given context, and the caller adds the returned item to
     * its own container.
     */
    public final RadioItem buildRadioTag(Context activity, String tag) {
        RadioItem buyTag = new RadioItem(activity);
        buyTag.setBackgroundResource(R.drawable.selector_discovery_tag);
        PanguTextView tagText = new PanguTextView(activity);
        tagText.setText(tag);
        // In sp, so the 12 size follows the user's font scale.
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        tagText.setBold(true);
        tagText.setTextColor(ContextCompat.getColorStateList(activity, R.color.pangu_selector_discovery_tag_text));
        // Converts dp to px with the context: 8dp goes to the first and third padding arguments,
        // 3.5dp to the second and fourth.
        tagText.setExtraPadding(ScreenUtilKt.dp2px(8, activity), ScreenUtilKt.dp2px(3.5d, activity), ScreenUtilKt.dp2px(8, activity), ScreenUtilKt.dp2px(3.5d, activity));
        buyTag.addView(tagText);
        return buyTag;
    }
}
