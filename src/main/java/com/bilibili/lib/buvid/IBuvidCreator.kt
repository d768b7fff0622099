/*
 * Common shape of a buvid creator: report fields plus a calculate method. The companion factories
 * wrap LocalParams in LocalBuvid and RemoteParams in RemoteBuvid.
 */
package com.bilibili.lib.buvid

import com.bilibili.lib.buvid.internal.LocalBuvid
import com.bilibili.lib.buvid.internal.RemoteBuvid

/**
 * 1. 提供两种构造器
 * 2. 返回 buvid 相关附带信息，用于上报
 * 3. 计算 buvid
 */
interface IBuvidCreator {
    val reporterInfo: Map<String, String>
    /**
     * 计算规则
     */
    fun calculate(): String

    companion object {
        fun localCreator(params: LocalParams): IBuvidCreator {
            return LocalBuvid(params)
        }

        fun remoteCreator(params: RemoteParams): IBuvidCreator {
            return RemoteBuvid(params)
        }
    }
}
