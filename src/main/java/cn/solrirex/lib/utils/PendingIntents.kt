/*
 * Computes the flags on each read: API 23 and later add FLAG_IMMUTABLE, and earlier releases get
 * FLAG_UPDATE_CURRENT alone.
 */
package cn.solrirex.lib.utils

import android.app.PendingIntent
import android.os.Build

/**
 * PendingIntent flags: update the current intent, immutable where the platform has the flag.
 */
val flagImmutableOrUpdateCurrent: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
