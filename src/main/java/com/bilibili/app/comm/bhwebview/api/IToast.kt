/*
 * Declares a single toast call taking a nullable context, a message and a duration.
 */
package com.bilibili.app.comm.bhwebview.api

import android.content.Context

interface IToast {
    fun showToast(context: Context?, msg: String, duration: Int)
}
