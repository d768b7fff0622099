/*
 * Does nothing when no view in the activity has focus; otherwise it hides the keyboard for the
 * focused view with flags 0.
 */
package com.bilibili.pangu.login

import android.app.Activity
import com.bilibili.droid.InputMethodManagerHelper

/** Hides the keyboard of the focused view, as the sign-in and phone screens do after a submit. */
fun Activity.hideSoftInput() {
    currentFocus?.let { InputMethodManagerHelper.hideSoftInput(this, it, 0) }
}
