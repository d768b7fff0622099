/*
 * Asks the media service to open an alpha video from a URI under a requested play id, then passes
 * the play id the service reports to the callback.
 */
package cn.solrirex.lib.framework.player.connection

import android.net.Uri
import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.framework.player.PlayIdCallback
import cn.solrirex.lib.utils.runOnMain

class OpenAlphaVideoCall(
  private val uri: Uri,
  private val playId: Int,
  private val playWhenReady: Boolean,
  private val connection: BasePlayerServiceConnection,
  private val playIdCallback: (Int) -> Unit
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.openAlphaVideo(
      uri,
      playId,
      playWhenReady,
      object : PlayIdCallback.Stub() {
        override fun onPlayIdReturn(returnedPlayId: Int) {
          // The returned id goes through runOnMain instead of running the callback on the thread
          // the service reports on.
          connection.runOnMain {
            playIdCallback(returnedPlayId)
          }
        }
      }
    )
  }
}
