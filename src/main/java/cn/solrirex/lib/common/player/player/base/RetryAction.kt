/*
 * Performs one retry after a player error with the given code: picks the URL to retry with, then,
 * if the scope is still active, calls retryWithErrorCode on the main dispatcher.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

private class RetryAction constructor(
    private val player: BaseMediaPlayer<*>,
    private val code: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        // Based on the situation, determine whether to use the new URL or the original URL for retry.
        val originUrlIfRetry = if (player.callback.onRetry == null) {
            printLog(Log.INFO, player.tag, "onRetry is not set, use originUrl for retry.")
            player.originUrl
        } else {
            player.callback.onRetry?.invoke(scope, player.currentMediaId, player.originUrl)
        }

        // Skips the retry if the scope was cancelled in the meantime, for example during onRetry.
        if (scope.isActive) {
            withContext(Dispatchers.Main) {
                player.retryWithErrorCode(originUrlIfRetry, code)
            }
        }
    }
}
