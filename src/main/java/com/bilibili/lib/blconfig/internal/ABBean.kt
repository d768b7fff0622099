/*
 * Models a Gson-parsed AB payload and turns its nodes into boolean deciders. get() looks a name up
 * in the parsed list. create() rebuilds a node from the JSON that writeTo() stored in
 * SharedPreferences, so both paths share one node format. Both paths apply this bean's
 * comma-separated whitelist.
 */
package com.bilibili.lib.blconfig.internal

import android.content.SharedPreferences
import com.bilibili.lib.gson.sGlobalGson
import com.bilibili.lib.gson.toJsonString
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

internal data class ABBean(
    @SerializedName("wl") val whiteList: String?,
    @SerializedName("p") val platform: String,
    @SerializedName("v") val headerVer: Long,
    @SerializedName("ab_list") val abList: List<ABNode>
) {
    /**
     * When names repeat, later nodes overwrite earlier ones, so the last node with a given name
     * wins.
     */
    private val abMap: HashMap<String, ABNode> by lazy {
        HashMap<String, ABNode>(abList.size).also { map ->
            for (value in abList) {
                map[value.name] = value
            }
        }
    }

    /**
     * Gives an empty payload with version 0, for which abMap and whiteSet are empty.
     */
    constructor() : this(null, "", 0L, emptyList())

    fun create(key: String, context: TypedContext): (() -> Boolean)? {
        return context.dataSp.getString(key, null)
            ?.let {
                // A missing key or unparsable JSON makes create() return null; parse errors are
                // logged, not thrown.
                val node = try {
                    sGlobalGson.fromJson<ABNode>(it, object : TypeToken<ABNode>() {}.type)
                } catch (e: Exception) {
                    CommonContext.logger.e("Unexpected", e)
                    null
                }
                node?.toFunction(whiteSet)
            }
    }

    private val whiteSet by lazy {
        // For example, "1,2" gives {"1","2"}; entries are not trimmed, so " 2" does not match "2".
        whiteList?.split(',')?.toSet() ?: emptySet()
    }

    fun get(key: String): (() -> Boolean)? {
        return abMap[key]?.toFunction(whiteSet)
    }

    fun writeTo(editor: SharedPreferences.Editor) {
        // Any platform other than "android" (case-insensitive) throws IllegalStateException before
        // anything is written.
        check(platform.lowercase() == "android")
        for (node in abList) {
            editor.putString(node.name, node.toJsonString())
        }
        editor.putString(GLOBAL_WHITE, whiteList)
    }

    companion object {
        const val GLOBAL_WHITE = "__global_white_list__"
    }
}
