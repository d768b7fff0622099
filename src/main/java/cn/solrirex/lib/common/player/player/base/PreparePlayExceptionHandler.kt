/*
 * Coroutine exception handler for the preprocess step: it logs any uncaught throwable under the
 * player's tag and reports client error 106 to the player.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.utils.logE
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Keyed by CoroutineExceptionHandler, so adding it to a context replaces any other exception
 * handler already there.
 */
internal class PreparePlayExceptionHandler<T>(
  private val player: BaseMediaPlayer<T>
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

  override fun handleException(context: CoroutineContext, exception: Throwable) {
    logE(exception, player.tag)

    player.onClientError(
      106,
      "Error occurred on preprocess"
    )
  }

}
