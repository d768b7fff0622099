/*
 * Values a remote buvid request draws on: app and platform identifiers, signing, build and version
 * data, known buvids, device ids and an optional OkHttpClient.
 */
package com.bilibili.lib.buvid

import okhttp3.OkHttpClient

interface RemoteParams {
    fun neuronAppId(): String
    fun neuronPlatformId(): String

    fun fawkesAppKey(): String
    fun appKey(): String
    fun sign(params: Map<String, String>): String
    fun build(): String
    fun channel(): String
    fun versionCode(): String
    fun versionName(): String
    fun firstStart(): Boolean

    fun localBuvid(): String?
    fun savedRemoteBuvid(): String?

    fun mac(): String?
    fun androidId(): String?
    fun imei(): String?
    fun drmId(): String?
    fun oaid(): String?

    fun internalVersionCode(): String?
    fun extra(): Map<String, String> {
        // Implementers add no extra entries unless they override this.
        return emptyMap()
    }

    val okHttpClient: OkHttpClient?
}
