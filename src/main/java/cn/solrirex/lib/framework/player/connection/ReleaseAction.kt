package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class ReleaseAction(
    private val playerIndex: Int
) : (IMediaService) -> Unit {
    /**
     * The boundary is inclusive: index 3 or any negative index resets, and 4 and above release.
     */
    override fun invoke(service: IMediaService) {
        // Players with index 3 or below are reset instead of released
        if (playerIndex <= 3) {
            service.reset(playerIndex)
        } else {
            service.release(playerIndex)
        }
    }
}
