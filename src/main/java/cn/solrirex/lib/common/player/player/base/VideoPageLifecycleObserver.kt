/*
 * Decoding follows the video page: creation registers the app lifecycle observer and resumes
 * decoding, and destruction unregisters it and suspends decoding.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.utils.addAppLifecycleObserver
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.removeAppLifecycleObserver

/**
 * 该观察者用于监听视频页生命周期，并据此设置解码的恢复与暂停
 */
internal class VideoPageLifecycleObserver<T>(
  private val player: BaseMediaPlayer<T>
) : DefaultLifecycleObserver {

  override fun onCreate(owner: LifecycleOwner) {
    printLog(Log.INFO, player.tag, "On video page create.")

    // Added only here, so player.appLifecycleObserver stays attached just between page create and
    // destroy.
    addAppLifecycleObserver(player.appLifecycleObserver)

    player.updateConfig {
      putBoolean("resume_decode", true)
    }
  }

  override fun onDestroy(owner: LifecycleOwner) {
    printLog(Log.INFO, player.tag, "On video page destroy.")

    // Removal needs the same observer instance that onCreate added.
    removeAppLifecycleObserver(player.appLifecycleObserver)

    player.updateConfig {
      putBoolean("suspend_decode", true)
    }
  }

}
