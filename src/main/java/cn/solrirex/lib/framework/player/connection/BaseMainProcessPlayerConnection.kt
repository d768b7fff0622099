/*
 * Connects callers in the main process to one BasePlayer that hosts several players told apart by
 * index. createPlayer takes an index from createSmallestValue over the indexes in use, records its
 * name, type and event callback in the tables of BasePlayerConnection, and then asks the player to
 * create it. release(index) releases the player and then drops those records. Every other method
 * forwards to player with the same arguments.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import android.util.Log
import android.view.Surface
import cn.solrirex.lib.framework.player.BasePlayer
import cn.solrirex.lib.framework.player.IBasicPlayer
import cn.solrirex.lib.framework.player.IListPlayer
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.framework.player.models.PlayMediaItem
import cn.solrirex.lib.utils.CollectionKt.createSmallestValue
import cn.solrirex.lib.utils.printLog

abstract class BaseMainProcessPlayerConnection(
    val player: BasePlayer
) : BasePlayerConnection(), IBasicPlayer, IListPlayer {

    /**
     * The superclass is constructed first, so eventArray already exists here. The lambda looks up
     * eventArray on each event, so callbacks added later by createPlayer are found without
     * reinstalling the listener, and a callback removed by detach is no longer found.
     */
    init {
        player.mediaListener = (MainProcessPlayerMediaListener { index ->
            eventArray[index]
        })
    }

    /**
     * The index, name, type and callback are all recorded before player.createNewPlayer runs, so
     * they can be resolved by index while the player is being created. The log line runs before
     * the name and type are stored, so for index 0 its tag is only the base tag followed by
     * ".core0".
     */
    fun createPlayer(
        playerType: String,
        name: String,
        callbacks: PlayerConnectionEventCallback
    ) : Int {
        val index = createSmallestValue(playerIndexSet)
        printLog(Log.INFO, tag(index), "createPlayerIndex, index: $index")
        playerIndexSet.add(index)
        indexFromArray.put(index, name)
        playerTypeArray.put(index, playerType)
        eventArray.put(index, callbacks)
        player.createNewPlayer(index, playerType, name)
        return index
    }

    override fun release(index: Int) {
        // The player is released before detach, so the event callback is still registered while
        // player.release runs; swapping the order would remove it first.
        player.release(index)
        detach(index)
    }

    /**
     * Unlike createPlayer, this records nothing in the index tables, so a player made this way has
     * no name, type or callback here, and tag(index) shows only the core suffix.
     */
    override fun createNewPlayer(index: Int, playerType: String?, name: String?) {
        player.createNewPlayer(index, playerType, name)
    }

    override fun fastForward(index: Int) {
        player.fastForward(index)
    }

    override fun ignoreFocusLoss(index: Int, ignore: Boolean) {
        player.ignoreFocusLoss(index, ignore)
    }

    override fun mute(index: Int, mute: Boolean) {
        player.mute(index, mute)
    }

    override fun pause(index: Int, abandonFocus: Boolean) {
        player.pause(index, abandonFocus)
    }

    override fun pauseAll() {
        player.pauseAll()
    }

    override fun play(index: Int, playWhenReady: Boolean) {
        player.play(index, playWhenReady)
    }

    override fun rewind(index: Int) {
        player.rewind(index)
    }

    override fun seekTo(index: Int, position: Long, accurate: Boolean) {
        player.seekTo(index, position, accurate)
    }

    override fun sendCustomAction(index: Int, action: String?, extras: Bundle?) {
        player.sendCustomAction(index, action, extras)
    }

    override fun setAudioFocusGain(index: Int, gain: Int) {
        player.setAudioFocusGain(index, gain)
    }

    override fun setAudioStreamType(index: Int, streamType: Int) {
        player.setAudioStreamType(index, streamType)
    }

    override fun setBindMediaSession(index: Int, bind: Boolean) {
        player.setBindMediaSession(index, bind)
    }

    override fun setBizType(index: Int, bizType: Int) {
        player.setBizType(index, bizType)
    }

    override fun setEnableNotification(index: Int, enable: Boolean) {
        player.setEnableNotification(index, enable)
    }

    override fun setEnableVideoCache(index: Int, enable: Boolean) {
        player.setEnableVideoCache(index, enable)
    }

    override fun setMedia(index: Int, playType: Int, item: PlayMediaItem?, autoPlay: Boolean) {
        player.setMedia(index, playType, item, autoPlay)
    }

    override fun setRetryCount(index: Int, count: Int) {
        player.setRetryCount(index, count)
    }

    override fun setSpeed(index: Int, speed: Float) {
        player.setSpeed(index, speed)
    }

    override fun setVideoScalingMode(index: Int, mode: Int) {
        player.setVideoScalingMode(index, mode)
    }

    override fun setVideoSurface(index: Int, surface: Surface?, width: Int, height: Int) {
        player.setVideoSurface(index, surface, width, height)
    }

    override fun setVolume(index: Int, volume: Float) {
        player.setVolume(index, volume)
    }

    override fun skipToNext() {
        player.skipToNext()
    }

    override fun skipToPrevious() {
        player.skipToPrevious()
    }

    override fun stop(index: Int, reset: Boolean, abandonFocus: Boolean) {
        player.stop(index, reset, abandonFocus)
    }

    override fun updateNotificationData(index: Int, playing: Boolean, extras: Bundle?) {
        player.updateNotificationData(index, playing, extras)
    }
}
