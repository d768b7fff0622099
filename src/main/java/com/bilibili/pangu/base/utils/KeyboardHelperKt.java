/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager; showing
 * waits for the view's window to gain focus when it has none, using a listener that removes itself
 * after the first focus gain.
 */
package com.bilibili.pangu.base.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelperKt {
    public static final void hideKeyboard(View view){
        // Focus is dropped first so the view no longer holds input before the keyboard is
        // dismissed for its window token.
        view.clearFocus();
        Object service = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing or unexpected service makes both methods silent no-ops.
        InputMethodManager imm = service instanceof InputMethodManager?(InputMethodManager)service:null;
        if(imm == null){
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }


    public static final void showKeyboard(final View view){
        Object service = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodManager imm = service instanceof InputMethodManager?(InputMethodManager)service:null;
        if(imm == null){
            return;
        }
        if(view.hasWindowFocus()){
            view.requestFocus();
            imm.showSoftInput(view,0);
        }else{
            // Wait until the window gains focus before showing the keyboard
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if(hasFocus){
                        // Removing the listener inside the callback makes it fire once; a focus
                        // loss leaves it registered and still waiting.
                        view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        view.requestFocus();
                        imm.showSoftInput(view,0);
                    }
                }
            });
        }
    }
}
