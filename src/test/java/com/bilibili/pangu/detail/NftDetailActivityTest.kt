package com.bilibili.pangu.detail

import android.app.Application
import android.content.ComponentName
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.solrirex.lib.common.player.service.PlayerService
import cn.solrirex.lib.utils.attachApplication
import com.bilibili.pangu.bootApp
import com.bilibili.pangu.openDetail
import com.bilibili.pangu.R
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J6: the asset detail from the stand-in server, seen by its owner (user 1001). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NftDetailActivityTest : WithServer() {
    @Before
    fun setUp() = bootApp()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun imageAssetShowsItsDetail() {
        val root = openDetail("h102").window.decorView
        assertEquals("Nebula Cats", root.text(R.id.tv_nft_name))
        assertEquals("#0002/4", root.text(R.id.tv_nft_token))
        assertEquals("Aster", root.text(R.id.tv_owner_name))
        assertEquals("Mira", root.text(R.id.tv_article_name))
        assertEquals("星云里的猫。", root.text(R.id.tv_introduction))
        assertEquals(2, root.findViewById<RecyclerView>(R.id.rv_properties).adapter!!.itemCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_transfer).visibility) // the owner may transfer
    }

    @Test
    fun videoAssetOpensThePlayer() {
        attachApplication(app) // the player's part of the app's start; its service (playback) is the player's test
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PlayerService::class.java))
        val d = openDetail("h105")
        assertNotNull(d.findViewById<View>(R.id.player_view))
    }
}
