/*
 * Stores the resolved URL as the player's playing URL, then dispatches ready-to-play only if the
 * player accepts the item id, URL and quality-switch flag.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.models.PlayItem
import cn.solrirex.lib.framework.player.models.PlayParamKt.applyPlayItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.playResolvedUrl(
  player: BaseMediaPlayer<*>,
  resultUrl: Ref.ObjectRef<String>,
  mediaItem: PlayItem?,
  isSwitchQuality: Boolean,
  position: Long,
  onReadyToPlay: Function3<*, *, *, *>
) {
  player.playingUrl = resultUrl.element
  // A null item is checked with id 0.
  if (player.checkMediaPlayable(mediaItem?.id ?: 0L, resultUrl.element, isSwitchQuality)) {
    player.dispatchReadyToPlay(
      player.playingUrl,
      position,
      player.playParam.applyPlayItem(mediaItem),
      onReadyToPlay
    )
  }
}
