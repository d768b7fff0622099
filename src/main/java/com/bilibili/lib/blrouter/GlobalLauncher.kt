/*
 * The router-wide launcher: it builds Intents, lets a request's Intent be intercepted, and starts
 * an array of intents from a context or fragment, answering with a RouteResponse.
 */
package com.bilibili.lib.blrouter

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

interface GlobalLauncher : IntentCreator {
    /** The returned object is the response object of an INTENT or OPEN request. */
    fun onInterceptIntent(context: Context, request: RouteRequest, info: RouteInfo, intent: Intent): Any?

    fun launch(context: Context, fragment: Fragment?, request: RouteRequest, intents: Array<Intent>): RouteResponse
}
