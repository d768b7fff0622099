/*
 * Declares an int get and put, each addressed by store name and key.
 */
package com.bilibili.app.comm.bhwebview.api

/** Int values in a named key-value store. */
interface IKVDelegate {
    fun getInt(name: String, key: String): Int

    fun putInt(name: String, key: String, value: Int)
}
