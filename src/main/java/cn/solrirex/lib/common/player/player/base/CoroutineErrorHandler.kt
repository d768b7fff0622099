/*
 * Coroutine exception handler bound to one player: any exception handed to it is logged through
 * logE under that player's tag.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.utils.logE
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler constructor(
    private val player: BaseMediaPlayer<*>,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.logE(player.tag)
    }
}
