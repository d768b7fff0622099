/*
 * Builds an Intent for a matched route, or null when it gives none.
 */
package com.bilibili.lib.blrouter

import android.content.Context
import android.content.Intent

interface IntentCreator {
    fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent?
}
