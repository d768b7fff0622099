/*
 * Keeps up to 20 search history items per account, stored in shared preferences as JSON with an
 * in-memory cache per account key in front of it. getHistoryList fills the cache on first read.
 * saveHistory and deleteHistory build a new list from it, then write both the preferences and the
 * cache.
 */
package com.bilibili.pangu.search.history

import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.fapp
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.search.history.SearchHistoryItemKt.getKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object SearchHistoryDAO {
    private const val HISTORY_MAX_SIZE = 20

    private const val SP_NAME = "search_history"

    private val gson = Gson()

    private val jsonType: Type = object : TypeToken<List<SearchHistoryItem>>() {}.type

    private val sp = fapp.getBLSharedPreferences(SP_NAME)

    private val memoryCache: MutableMap<String, List<SearchHistoryItem>> = linkedMapOf()

    /**
     * History is split by the string form of PanguAccount.getMid(), so a different account reads a
     * different list.
     */
    private fun accountKey(): String {
        return PanguAccount.getMid().toString()
    }

    /**
     * A cache hit returns a copy, so callers cannot change the cached list. An absent or empty
     * JSON string yields an empty list, which is cached too.
     */
    fun getHistoryList(): List<SearchHistoryItem> {
        memoryCache[accountKey()]?.let { list ->
            return ArrayList(list)
        }
        val historyJson = sp.getString(accountKey(), null)
        val historyList = if (historyJson.isNullOrEmpty()) {
            emptyList<SearchHistoryItem>().also { list ->
                memoryCache[accountKey()] = list
            }
        } else {
            gson.fromJson<List<SearchHistoryItem>>(historyJson, jsonType).also { list ->
                memoryCache[accountKey()] = ArrayList(list)
            }
        }
        return historyList
    }

    /**
     * Puts item first and drops any older entry with the same getKey, which moves it to the front.
     * Example: with 20 stored items and a new key, the result is the new item plus the first 19
     * old ones.
     */
    fun saveHistory(item: SearchHistoryItem): List<SearchHistoryItem> {
        val historyList = getHistoryList()
        val newList = ArrayList<SearchHistoryItem>(HISTORY_MAX_SIZE).apply {
            add(item)
            val targetKey = getKey(item)
            for (savedItem in historyList) {
                if (getKey(savedItem) != targetKey) {
                    add(savedItem)
                }
                if (size >= HISTORY_MAX_SIZE) {
                    break
                }
            }
            sp.edit().putString(accountKey(), gson.toJson(this)).apply()
            memoryCache[accountKey()] = this
        }
        return ArrayList(newList)
    }

    /**
     * The remaining items keep their order; an unknown key rewrites the same list.
     */
    fun deleteHistory(key: String): List<SearchHistoryItem> {
        val historyList = getHistoryList()
        val newList = ArrayList<SearchHistoryItem>(HISTORY_MAX_SIZE).apply {
            for (savedItem in historyList) {
                if (getKey(savedItem) != key) {
                    add(savedItem)
                }
                if (size >= HISTORY_MAX_SIZE) {
                    break
                }
            }
            sp.edit().putString(accountKey(), gson.toJson(this)).apply()
            memoryCache[accountKey()] = this
        }
        return ArrayList(newList)
    }
}
