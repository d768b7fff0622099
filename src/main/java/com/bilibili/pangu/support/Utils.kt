/*
 * Stateless Android helpers. They close an activity's task in a way that depends on the API level,
 * compare two token values to detect a guest state, shorten a string with a middle ellipsis, and
 * show a one-button dialog that cannot be cancelled.
 */
package com.bilibili.pangu.support

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.text.TextUtils

object Utils {

    fun closeActivitySafely(activity: Activity?) {
        if (activity == null) return
        if (!activity.isFinishing) {
            // Below Lollipop, finishAffinity is tried, and only this activity is finished if it
            // throws. From Lollipop on, the task is finished and removed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    activity.finishAffinity()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    activity.finish()
                }
            } else {
                activity.finishAndRemoveTask()
            }
        }
    }

    fun isGuestState(token32: Long?, tokenDefault: Long?): Boolean {
        // A null token32 is never a guest. Otherwise the state is guest when the two values
        // differ, so a null tokenDefault with a non-null token32 counts as guest.
        return if (token32 == null) {
            false
        } else {
            token32 != tokenDefault
        }
    }

    /**
     * Shortens only when the length exceeds headLen + tailLen + 5, the length of " ... ". For
     * example, a 20-character string with headLen 4 and tailLen 4 becomes "abcd ... qrst", 13
     * characters.
     */
    fun reduceStringLength(str: String?, headLen: Int, tailLen: Int): String {
        return if (str == null || TextUtils.isEmpty(str)) {
            return ""
        } else if (str.length > (headLen + 5 + tailLen)) {
            "${str.substring(0, headLen)} ... ${str.substring(str.length - tailLen, str.length)}"
        } else {
            str
        }
    }

    fun showTipDialog(
        context: Context,
        message: String?,
        buttonText: String?
    ): Unit {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonText) { dialogInterface, _ -> dialogInterface?.dismiss() }
            .show()
    }
}
