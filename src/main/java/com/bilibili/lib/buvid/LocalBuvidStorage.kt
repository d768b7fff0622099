/*
 * Storage contract for the local buvid: a nullable read and a save.
 */
package com.bilibili.lib.buvid

interface LocalBuvidStorage {
    val localBuvid: String?
    fun saveLocalBuvid(buvid: String)
}
