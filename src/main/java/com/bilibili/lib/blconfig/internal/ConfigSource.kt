/*
 * Resolves configuration strings by key, the instance itself serving as the (key, default) lookup
 * function: each miss reads a Base64 value from either the local data preferences or the prebuilt
 * config map, AES-decrypts it to UTF-8 and memoizes the outcome in mCache. A background coroutine
 * evicts each key the context's key publisher emits, locking on the same instance as invoke so
 * eviction and lookup never interleave.
 */
package com.bilibili.lib.blconfig.internal

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString

internal class ConfigSource(
    private val context: TypedContext
) : (String, String?) -> String? {

    /**
     * Holds decrypted text, or HOLDER for keys whose data is missing or undecryptable; touched
     * only under this instance's lock.
     */
    internal val mCache: HashMap<String, String> = hashMapOf()

    init {
        GlobalScope.launch {
            context.keyPublisher.collect {
                synchronized(this@ConfigSource) {
                    mCache.remove(it)
                }
            }
        }
    }

    @Synchronized
    override fun invoke(key: String, defaultValue: String?): String? {
        // A hit skips storage and decryption, so a changed stored value is seen only after its key
        // is evicted.
        val data = mCache[key] ?: run {
            val base64 = if (context.useLocalData) {
                context.dataSp.getString(key, null)
            } else {
                context.envContext.preBuiltConfig[key]
            }
            // Absent Base64, bad Base64 and failed decryption all collapse into HOLDER, so the
            // miss is cached too and later calls return the default without retrying.
            val content = base64?.let { decryptFrom64(it)?.toString(Charsets.UTF_8) } ?: HOLDER
            content.also { mCache[key] = it }
        }
        // HOLDER marks a missing value and is compared by identity
        return if (data !== HOLDER) data else defaultValue
    }

    companion object {
        private val MODE = "AES/CBC/PKCS7Padding"
        // Placeholder for the 16-byte AES key, which also serves as the IV
        private val keyBytes = ByteArray(16)
        private val KEY = SecretKeySpec(keyBytes, "AES")
        private val SPEC = IvParameterSpec(keyBytes)
        /**
         * Built from a char array so it is a distinct instance that no decrypted string can be.
         */
        val HOLDER = String(charArrayOf('h', 'o', 'l', 'd'))

        fun decryptFrom64(base64: String): ByteArray? {
            return base64.decodeBase64()?.toByteArray()?.let {
                try {
                    val instance = Cipher.getInstance(MODE)
                    instance.init(Cipher.DECRYPT_MODE, KEY, SPEC)
                    instance.doFinal(it)
                } catch (e: Exception) {
                    null
                }
            }
        }

        fun encryptTo64(content: ByteArray): String? {
            try {
                val instance = Cipher.getInstance(MODE)
                instance.init(Cipher.ENCRYPT_MODE, KEY, SPEC)
                return instance.doFinal(content).toByteString().base64()
            } catch (e: Exception) {
                return null
            }
        }
    }
}
