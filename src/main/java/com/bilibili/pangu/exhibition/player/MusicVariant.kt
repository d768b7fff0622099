/*
 * Supplies the display for cards of type 4: a cover image with a looping player behind it. Each
 * MusicHolder builds its own MEPlayer once, in its constructor, and only when the view's context
 * is a LifecycleOwner; otherwise player stays null and every player call is skipped. exhibit sets
 * the cover and starts the file URL, while onVisible and onInvisible resume and pause playback.
 * Taps on the cover and on the status icon pause and resume playback while showing or hiding the
 * icon.
 */
package com.bilibili.pangu.exhibition.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.common.player.player.MEPlayer
import com.bilibili.droid.ScreenUtil
import com.bilibili.pangu.R
import com.bilibili.pangu.data.MetaData
import com.bilibili.pangu.exhibition.uomi.UomiVariant
import com.bilibili.pangu.widget.AssetImageView

internal class MusicVariant : UomiVariant<MusicVariant.MusicHolder> {
    companion object {
        private const val TAG = "player"
    }
    @SuppressLint("InflateParams")
    override fun createViewHolder(context: Context): MusicHolder {
        return MusicHolder(LayoutInflater.from(context).inflate(R.layout.layout_music_display, null, false))
    }

    override fun match(cardType: Int): Boolean {
        return cardType == 4
    }

    internal class MusicHolder(view: View) : UomiVariant.UomiHolder<View>(view) {
        private val statusView: ImageView = view.findViewById(R.id.player_status)
        private val coverView: AssetImageView = view.findViewById(R.id.cover)
        private var player: MEPlayer? = null

        init {
            initPlayer()
        }

        @SuppressLint("ContextCast")
        private fun initPlayer() {
            // Returns early, leaving player null, if the context is not a LifecycleOwner.
            val owner = when (val context = view.context) {
                is LifecycleOwner -> context
                else -> return
            }
            val player = MEPlayer(owner, "Pangu", "exo")
            // 43f / 43f is 1f, a square ratio.
            player.defaultVideoRatio = 43f / 43f
            player.repeatMode = 1
            coverView.setOnClickListener {
                statusView.visibility = View.VISIBLE
                player.pause()
            }
            statusView.setOnClickListener {
                statusView.visibility = View.GONE
                player.play()
            }
            this.player = player
        }

        override fun exhibit(data: MetaData) {
            coverView.load(data.image, ScreenUtil.getScreenWidth(view.context))
            // The file comes from the first content of the first attribute. If any step in that
            // chain is missing or null, nothing is played.
            data.attributes?.getOrNull(0)?.contents?.getOrNull(0)?.fileUrl?.let {
                player?.playFromUri(Uri.parse(it), 0L)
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
