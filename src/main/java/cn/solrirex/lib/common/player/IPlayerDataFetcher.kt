/*
 * Supplies player code with host values such as user id, version name, DNS server and decoder
 * choice, plus suspending bitmap loading. Every getter has a default of 0, null or false, so only
 * fetchBitmap must be implemented.
 */
package cn.solrirex.lib.common.player

import android.graphics.Bitmap

interface IPlayerDataFetcher {

    fun getUserId(): Long {
        return 0
    }

    fun getBuvid(): String? {
        return null
    }

    fun getVersionName(): String? {
        return null
    }

    fun useHardwareDecoder(): Boolean {
        return false
    }

    fun getDnsServer(): String? {
        return null
    }

    fun getCronetAdapterAddress(): Long {
        return 0
    }

    fun getVODBizType(): Int {
        return 0
    }

    fun getLiveBizType(): Int {
        return 0
    }

    suspend fun fetchBitmap(url: String, size: Int = 0): Bitmap

}
