/*
 * Routes the player library's logging into BLog, drops its report callbacks, and installs a URL
 * transformer that trims whitespace.
 */
package com.bilibili.pangu.application

import android.util.Log
import cn.solrirex.lib.common.player.playerUrlTransformer
import cn.solrirex.lib.utils.initLogs
import tv.danmaku.android.log.BLog

/**
 * Player 的初始化类
 */
object PlayerHelper {

    /**
     * 初始化 Player
     */
    fun initPlayer() {
        initLogs(
            logAction = { priority, tag, msg ->
                if (priority == Log.ASSERT) {
                    // Assert-level messages go to BLog.wtf; every other priority keeps its level
                    // through BLog.log.
                    BLog.wtf(tag, msg)
                } else {
                    BLog.log(priority, tag, msg)
                }
            },
            reportAction = { _, _, _ ->
                /* ignore */
            }
        )
        // Null URLs stay null; others lose leading and trailing whitespace.
        playerUrlTransformer = {
            it?.trim()
        }
    }
}
