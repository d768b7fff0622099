/*
 * Holds a play id, layer and bitmap, and forwards them to the media service's bitmap binding when
 * invoked.
 */
package cn.solrirex.lib.framework.player.connection

import android.graphics.Bitmap
import cn.solrirex.lib.framework.player.IMediaService

class BindAlphaVideoBitmapCall(
  private val playId: Int,
  private val layer: Int,
  private val bitmap: Bitmap,
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.bindAlphaVideoBitmap(playId, layer, bitmap)
  }
}
