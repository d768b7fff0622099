/*
 * Converts route request fields to and from a URL query string. Reserved fields use keys that
 * start with "-Bpt.", attributes use the "-A" prefix and props use the "-B" prefix. The parse
 * functions take the map built by getQueryMap and remove the keys they read, so call order
 * matters. Reserved keys also start with "-B", so they must be removed before parseProps runs;
 * parseExtras takes whatever is left. Each append function writes "key=value" pairs into a shared
 * builder, joined by "&".
 */
package com.bilibili.lib.blrouter.internal

import android.net.Uri
import android.os.Bundle
import com.bilibili.lib.blrouter.RouteRequest
import com.bilibili.lib.blrouter.Runtime
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalMutableAttributeContainer

private const val RUNTIME = "-Bpt.rt"
private const val DATA = "-Bpt.data"
private const val FLAGS = "-Bpt.flags"
private const val FORWARD = "-Bpt.forward"
private const val PREV = "-Bpt.prev"
private const val REQUEST_CODE = "-Bpt.reqCode"
private const val PREFIX_ATTR = "-A"
private const val PREFIX_PROP = "-B"

internal val String.decode: String
    get() = Uri.decode(this)

/**
 * Splits the raw, still-encoded query on '&' and each piece at its first '='. Names and values are
 * decoded only after splitting, so an encoded '&' or '=' inside them survives. For example,
 * "a=1&a=2&b" gives a -> ["1","2"] and b -> [""]. A URI with no query returns null.
 */
internal fun getQueryMap(uri: Uri): Map<String, List<String>>? {
    val queryStr = uri.encodedQuery ?: return null
    val map: HashMap<String, MutableList<String>> = HashMap()
    var start = 0
    do {
        var next = queryStr.indexOf('&', start)
        if (next == -1) next = queryStr.length
        var end = queryStr.indexOf('=', start)
        // An '=' that lies past the next '&' belongs to a later pair, so this piece has no value.
        if (end > next || end == -1) end = next
        val name = queryStr.substring(start, end).decode
        val value = if (end == next) "" else queryStr.substring(end + 1, next).decode
        map.getOrPut(name) { mutableListOf() }.add(value)
        start = next + 1
    } while (start < queryStr.length)
    return map
}

internal fun parsePrev(map: MutableMap<String, List<String>>): RouteRequest? =
    map.remove(PREV)?.let { RouteRequest(Uri.parse(it[0])) }

internal fun parseForward(map: MutableMap<String, List<String>>): RouteRequest? =
    map.remove(FORWARD)?.let { RouteRequest(Uri.parse(it[0])) }

internal fun parseExtras(map: Map<String, List<String>>): Bundle {
    // No new Bundle is created until an entry exists, so an empty map returns Bundle.EMPTY itself.
    var extras = Bundle.EMPTY
    map.forEach {
        val name = it.key
        val value = it.value
        if (extras == Bundle.EMPTY) extras = Bundle()
        // A key that appears more than once is joined with commas, so ["1","2"] becomes "1,2".
        extras.putString(name, if (value.size == 1) value[0] else value.joinToString(","))
    }
    return extras
}

/**
 * Each value is read as hex and ORed in, so "10" and "1" give 0x11. Values that do not parse count
 * as 0, and a missing key gives 0.
 */
internal fun parseFlags(map: MutableMap<String, List<String>>): Int =
    map.remove(FLAGS)?.fold(0) { acc, s ->
        acc or (s.toIntOrNull(16) ?: 0)
    } ?: 0

/**
 * Only the first value is used. A missing or non-decimal value gives -1.
 */
internal fun parseRequestCode(map: MutableMap<String, List<String>>): Int =
    map.remove(REQUEST_CODE)?.get(0)?.toIntOrNull() ?: -1

internal fun parseData(map: MutableMap<String, List<String>>): Uri? =
    map.remove(DATA)?.get(0)?.let { Uri.parse(it) }

internal fun parseProps(map: MutableMap<String, List<String>>): Bundle {
    val iterator = map.iterator()
    var extras = Bundle.EMPTY
    while (iterator.hasNext()) {
        val entry = iterator.next()
        if (entry.key.startsWith(PREFIX_PROP)) {
            iterator.remove()
            if (extras == Bundle.EMPTY) extras = Bundle()
            val key = entry.key.substring(PREFIX_PROP.length)
            val value = entry.value
            // The key is stored with the "-B" prefix removed, and repeated values are joined with
            // commas.
            extras.putString(key, if (value.size == 1) value[0] else value.joinToString(","))
        }
    }
    return extras
}

internal fun parseAttrs(map: MutableMap<String, List<String>>): InternalMutableAttributeContainer {
    val iterator = map.iterator()
    val result = DefaultMutableAttributeContainer()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        if (entry.key.startsWith(PREFIX_ATTR)) {
            // Only the first value of a repeated attribute is kept.
            result.attribute(entry.key.substring(PREFIX_ATTR.length), entry.value.first())
            iterator.remove()
        }
    }
    return result
}

internal fun appendPrev(builder: StringBuilder, request: RouteRequest) =
    appendQueryAllowComma(builder, PREV, request.uniformUrl.toString())

internal fun appendForward(builder: StringBuilder, request: RouteRequest) =
    appendQueryAllowComma(builder, FORWARD, request.uniformUrl.toString())

internal fun appendRequestCode(builder: StringBuilder, requestCode: Int) =
    appendQueryAllowComma(builder, REQUEST_CODE, requestCode.toString())

/**
 * Written in hex so that parseFlags reads the value back.
 */
internal fun appendFlags(builder: StringBuilder, flags: Int) =
    appendQueryAllowComma(builder, FLAGS, flags.toString(16))

internal fun appendExtras(builder: StringBuilder, extras: Bundle) =
    extras.keySet().forEach { key ->
        val value = extras[key]
        // Only String values are written, under their bare key, so they come back through
        // parseExtras. Values of other types are skipped.
        if (value is String) appendQueryAllowComma(builder, key, value)
    }

internal fun appendAttrs(builder: StringBuilder, attributes: InternalAttributeContainer) =
    attributes.attributesMap.forEach { (name, value) ->
        appendQueryAllowComma(builder, PREFIX_ATTR + name, value)
    }

internal fun appendProps(builder: StringBuilder, extras: Bundle) = extras.keySet().forEach { key ->
    appendQueryAllowComma(builder, PREFIX_PROP + key, "${extras[key]}")
}

internal fun appendData(builder: StringBuilder, data: Uri) {
    appendQueryAllowComma(builder, DATA, data.toString())
}

/**
 * Each value is a comma-separated list of Runtime ordinals, so "0,1" gives the first two constants
 * in that order. Entries that are not numbers or are out of range are dropped.
 */
internal fun parseRuntime(map: MutableMap<String, List<String>>): List<Runtime> =
    map.remove(RUNTIME)?.flatMap { field ->
        val precedenceStrs = field.split(",")
        val runtimes = ArrayList<Runtime>(map.size)
        for (precedenceStr in precedenceStrs) {
            precedenceStr.toIntOrNull()?.let {
                if (it >= 0 && it < Runtime.values().size) runtimes.add(Runtime.values()[it])
            }
        }
        runtimes
    } ?: emptyList()

internal fun appendRuntime(builder: StringBuilder, runtimes: List<Runtime>) =
    appendQueryAllowComma(builder, RUNTIME,
        runtimes.joinToString(separator = ",") { "${it.ordinal}" }
    )

/**
 * Commas are left unencoded in both key and value, so comma lists such as runtime ordinals stay
 * intact. The '&' and '=' characters are percent-encoded, which getQueryMap depends on.
 */
private fun appendQueryAllowComma(builder: StringBuilder, key: String, value: String) {
    if (builder.isNotEmpty()) builder.append("&")
    builder.append(Uri.encode(key, ",")).append("=").append(Uri.encode(value, ","))
}
