package com.bilibili.lib.router

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * The caller's context, the route's URI and the request's extras with the path variables.
 */
class RouteParams(val context: Context?, val uri: Uri, val extras: Bundle)
