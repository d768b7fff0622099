/*
 * Supplies the display for cards of type 2: a muted, looping video on a TextureView, with a cover
 * image until playback begins. PlayerHolder creates one MEPlayer in its constructor, only when the
 * view's context is a LifecycleOwner. It wires the player to the TextureView surface, to callbacks
 * that resize the texture and hide the cover, and to an error toast. Tap handlers pause and resume
 * playback and switch between the mute and voice icons, while onVisible and onInvisible resume and
 * pause playback.
 */
package com.bilibili.pangu.exhibition.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.common.player.player.MEPlayer
import com.bilibili.base.MainThread
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.data.MetaData
import com.bilibili.pangu.exhibition.uomi.UomiVariant
import com.bilibili.pangu.widget.AssetImageView

/**
 * 播放器
 *
 */
internal class PlayerVariant : UomiVariant<PlayerVariant.PlayerHolder> {

    companion object {
        private const val TAG = "player"
    }

    @SuppressLint("InflateParams")
    override fun createViewHolder(context: Context): PlayerHolder {
        return PlayerHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_player_display, null, false)
        )
    }

    override fun match(cardType: Int): Boolean {
        return cardType == 2
    }

    internal class PlayerHolder(view: View) : UomiVariant.UomiHolder<View>(view) {

        private val textureView: TextureView = view.findViewById(R.id.player_view)
        private val statusView: ImageView = view.findViewById(R.id.player_status)
        private val voiceView: ImageView = view.findViewById(R.id.player_voice)
        private val muteView: ImageView = view.findViewById(R.id.player_mute)
        private val coverView: AssetImageView = view.findViewById(R.id.cover)
        private var player: MEPlayer? = null

        init {
            initPlayer()
        }

        @SuppressLint("ContextCast")
        private fun initPlayer() {
            // Without a LifecycleOwner the method returns and player stays null, so every later
            // player?. call is skipped.
            val owner = when (val context = view.context) {
                is LifecycleOwner -> context
                else -> return
            }
            val player = MEPlayer(owner, "Pangu", "exo")
            player.defaultVideoRatio = 16f / 9f
            player.repeatMode = 1
            player.enableVideoCache = true
            textureView.surfaceTextureListener = player.createSurfaceListener()
            // Layout params and visibility are changed through MainThread.postOnMainThread, so the
            // update runs on the main thread whichever thread reports the size.
            player.onVideoSizeChanged { width, height ->
                MainThread.postOnMainThread {
                    resizeTexture(width, height)
                    coverView.visibility = View.GONE
                }
            }
            // The cover is also hidden as soon as playback starts, whichever of the two callbacks
            // comes first.
            player.onPlayingStateChanged { isPlaying, _ ->
                if (isPlaying) {
                    coverView.visibility = View.GONE
                }
            }
            player.onError { _, _ ->
                view.context.showPanguToast(R.string.pangu_exhibition_player_load_error)
            }
            textureView.setOnClickListener {
                statusView.visibility = View.VISIBLE
                player.pause()
            }
            statusView.setOnClickListener {
                statusView.visibility = View.GONE
                player.play()
            }
            // The mute and voice icons swap places. Tapping the mute icon turns the sound on and
            // shows the voice icon; tapping the voice icon mutes and shows the mute icon.
            muteView.setOnClickListener {
                muteView.visibility = View.GONE
                voiceView.visibility = View.VISIBLE
                player.mute(false)
            }
            voiceView.setOnClickListener {
                muteView.visibility = View.VISIBLE
                voiceView.visibility = View.GONE
                player.mute(true)
            }
            this.player = player
        }

        /**
         * Keeps the texture at its current width and sets the height from the video's aspect
         * ratio. For example, a width of 1080 and a 1920x1080 video give 1080 * 1080 / 1920 =
         * 607.5, truncated to 607.
         */
        fun resizeTexture(videoWidth: Int, videoHeight: Int) {
            val layoutWidth: Int = textureView.width
            val params = textureView.layoutParams
            params.height = (layoutWidth * (videoHeight.toFloat() / videoWidth.toFloat())).toInt()
            params.width = layoutWidth
            textureView.requestLayout()
        }

        override fun exhibit(data: MetaData) {
            coverView.load(data.image, ScreenUtil.getScreenWidth(view.context))
            // Every exhibit mutes the player before starting the video.
            player?.mute(true)
            // Only the first animation video URL is played; a null or empty list leaves the cover
            // showing.
            data.animationVideoUrls?.let {
                if (it.isNotEmpty()) {
                    player?.playFromUri(Uri.parse(it[0]))
                }
            }
        }

        override fun onVisible() {
            player?.play()
        }

        override fun onInvisible() {
            player?.pause()
        }
    }
}
