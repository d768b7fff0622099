/*
 * Phone input that regroups its own text after every edit: all non-digits are stripped and spaces
 * are inserted after the third and seventh digits. getPhoneText reverses the grouping. The watcher
 * replaces the whole text, which fires the watcher again, so a flag stops that nested call.
 */
package com.bilibili.pangu.base.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A phone number field that shows the digits grouped 3-4-4 ("138 0013 8000");
 * {@link #getPhoneText()} gives the digits alone.
 */
public class PhoneEditText extends AppCompatEditText {

    public PhoneEditText(Context context, AttributeSet attrs) {
        // Passes the standard edit-text style so that a view inflated through this two-argument
        // constructor keeps normal EditText looks and behaviour.
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Every non-digit is removed, including any spaces the user typed.
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // E.g. 13800138000 becomes 138 0013 8000; digits past the eleventh just extend
                    // the last group.
                    if (i == 3 || i == 7) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Stopping when the text is already grouped avoids a needless replace and the
                // nested watcher call it would trigger.
                if (grouped.toString().equals(s.toString())) {
                    return;
                }
                formatting = true;
                // replace() calls afterTextChanged again from inside this call; the flag makes
                // that inner call return at once.
                s.replace(0, s.length(), grouped);
                formatting = false;
            }
        });
    }

    /** The digits typed, without the grouping spaces. */
    public String getPhoneText() {
        return getText() == null ? "" : getText().toString().replaceAll("\\D", "");
    }
}
