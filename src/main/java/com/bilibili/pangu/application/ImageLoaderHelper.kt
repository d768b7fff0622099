/*
 * Builds the image library's two configs and passes both to BiliImageInitializationConfig.init.
 * The image config installs a DynamicSwitcher that widens bfs URL detection. The Fresco config
 * turns on a custom memory cache strategy with fixed limits. prepare only forwards the application
 * to BiliImageInitializationConfig.prepare.
 */
package com.bilibili.pangu.application

import android.app.Application
import android.content.Context
import android.net.Uri
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.DynamicSwitcher

object ImageLoaderHelper {

    /**
     * Returns true only for a host ending in ".cdn-host.example" whose first path segment is
     * exactly "bfs". E.g. x.cdn-host.example/bfs/a.jpg is true, while a null uri, a blank host or
     * /img/bfs/a.jpg is false.
     */
    private fun isBFSUrl(uri: Uri?): Boolean {
        if (uri == null) return false
        val host = uri.host
        if (host.isNullOrBlank()) {
            return false
        } else if (host.endsWith(".cdn-host.example")) {
            return uri.pathSegments.isNotEmpty() && "bfs" == uri.pathSegments[0]
        }
        return false
    }


    fun init(context: Context, isDebug: Boolean) {
        val biliImageConfig = BiliImageInitializationConfig.BiliImageConfig.Builder(isDebug).apply {
            dynamicSwitcherSupplier {
                object : DynamicSwitcher {

                    override fun isBfsUrl(uri: Uri?): Boolean {
                        // Keeps the switcher's default check and adds isBFSUrl, so a match by
                        // either one counts.
                        return super.isBfsUrl(uri) || isBFSUrl(uri)
                    }
                }
            }
        }.build()

        val biliFrescoConfig = BiliImageInitializationConfig.BiliFrescoConfig.Builder().apply {
            memoryCacheStrategy(object : BiliImageInitializationConfig.BiliFrescoConfig.MemoryCacheStrategy {
                override fun getGetMaxMemorySizeDivisor(): Int {
                    return 4
                }

                override fun getEnableMemoryCacheCustomConfig(): Boolean {
                    // Returning true makes the library use the custom values below.
                    return true
                }

                override fun getGetMaxSingleMemoryCacheSize(): Int {
                    // 1 shl 20 is 1,048,576, so this returns 5,242,880.
                    return 5 * (1 shl 20)
                }

                override fun getGetMaxMemoryCacheNums(): Int {
                    return 256
                }
            })

        }.build()

        BiliImageInitializationConfig.init(context, biliImageConfig, biliFrescoConfig)
    }

    fun prepare(application: Application) {
        BiliImageInitializationConfig.prepare(application)
    }
}
