/*
 * Forwards a pre-processing result to the optional onProcessed callback: the processor id, the URL
 * held in resultUrl, the processor's output URL, the play parameters and the processed flag.
 */
package cn.solrirex.lib.common.player.player.base

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.notifyProcessed(
  player: BaseMediaPlayer<*>,
  processor: PlayerPreProcessor,
  resultUrl: Ref.ObjectRef<String>,
  processResult: PlayerPreProcessResult
) {
  player.callback.onProcessed?.invoke(
    this,
    processor.id,
    resultUrl.element,
    processResult.resultUrl,
    player.playParam,
    processResult.processed
  )
}
