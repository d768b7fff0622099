/*
 * Supplies flag and string lookups whose defaults ignore the key and return the given fallback.
 */
package com.bilibili.app.comm.bh.utils

/**
 *  ab 获取
 */
interface IConfigDelegate {
    fun ab(): (String, Boolean) -> Boolean = { _: String, defVal: Boolean -> defVal }

    fun config(): (String, String) -> String = { _: String, defVal: String -> defVal }
}
