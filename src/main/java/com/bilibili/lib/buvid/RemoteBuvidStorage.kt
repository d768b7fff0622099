/*
 * Storage contract for the remote buvid: a nullable read and a save.
 */
package com.bilibili.lib.buvid

interface RemoteBuvidStorage {
    val remoteBuvid: String?
    fun saveRemoteBuvid(buvid: String)
}
