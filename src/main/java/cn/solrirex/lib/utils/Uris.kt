package cn.solrirex.lib.utils

import android.net.Uri

/** Returns the query parameter, or [defaultValue] if it is missing or reading it fails. */
fun Uri.getQueryParameterSafely(key: String, defaultValue: String? = null) =
    runCatching { this.getQueryParameter(key) ?: defaultValue }.onFailure {
        // getQueryParameter throws on non-hierarchical URIs such as mailto:, which ends up here.
        it.logEAndSend()
    }.getOrDefault(defaultValue)
