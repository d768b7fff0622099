/*
 * Gson model for one route entry: its schemes, its host, and its path, read from the JSON key
 * "Path".
 */
package com.bilibili.lib.blrouter.model

import com.google.gson.annotations.SerializedName

data class RouteBean(@SerializedName("scheme") val scheme: Array<String>,
                     @SerializedName("host") val host: String,
                     @SerializedName("Path") val path: String)
