/*
 * Keeps the local buvid, the remote buvid and a set of bad buvids in blkv under three keys.
 */
package com.bilibili.lib.buvid.internal

import com.bilibili.lib.buvid.LocalBuvidStorage
import com.bilibili.lib.buvid.RemoteBuvidStorage

private const val KEY_LOCAL = "local_buvid"
private const val KEY_REMOTE = "remote_buvid"
private const val KEY_BAD = "bad_buvids"

/**
 * Both buvids, kept in the app's buvid store (blkv).
 */
internal class BuvidStorage : LocalBuvidStorage, RemoteBuvidStorage {
    /**
     * A stored empty string reads as null, so an empty value and an absent one look the same.
     */
    override val localBuvid: String?
        get() = blkv.getString(KEY_LOCAL, "").ifEmpty { null }

    override fun saveLocalBuvid(buvid: String) {
        blkv.putString(KEY_LOCAL, buvid)
    }

    override val remoteBuvid: String?
        get() = blkv.getString(KEY_REMOTE, "").ifEmpty { null }

    override fun saveRemoteBuvid(buvid: String) {
        blkv.putString(KEY_REMOTE, buvid)
    }
}

internal fun getBadBuvids(): Set<String> = blkv.getStrings(KEY_BAD).toSet()

internal fun saveBadBuvidToBLKV(buvid: String) {
    // Reads the set, adds the buvid and writes it back. As a set, adding a buvid that is already
    // there leaves it unchanged.
    blkv.putStrings(KEY_BAD, (getBadBuvids() + buvid).toTypedArray<String?>())
}

internal data class ConnInfo(val name: String, val code: String, val internalCode: String)
