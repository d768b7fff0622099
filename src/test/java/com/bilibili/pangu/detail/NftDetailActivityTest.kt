/*
 * Opens an image asset's detail through its link as its owner and checks the page's text fields,
 * its two properties, the transfer button shown only to owners, and the use dialog. The page loads
 * its content asynchronously, so the checks wait until the content layout is visible. The second
 * use option opens an app link that nothing answers, so the page shows a toast instead.
 */
package com.bilibili.pangu.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.shown
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The asset detail, opened by its link in the running app, seen by its owner (user 1001, signed in by SMS). */
@RunWith(RobolectricTestRunner::class)
class NftDetailActivityTest : WithServer() {
    /**
     * Reads a child TextView's text as a String; it fails if the id is not found under this view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun imageAssetShowsItsDetail() {
        startApp()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pangu://detail/?hold_id=h102")))
        val root = (launchNext() as NftDetailActivity).window.decorView
        // The content layout stays hidden until the detail has loaded, so the text checks must
        // wait for it.
        waitFor { root.findViewById<View>(R.id.layout_content).visibility == View.VISIBLE }
        assertEquals("Nebula Cats", root.text(R.id.tv_nft_name))
        assertEquals("#0002/4", root.text(R.id.tv_nft_token))
        assertEquals("Aster", root.text(R.id.tv_owner_name))
        assertEquals("Mira", root.text(R.id.tv_article_name))
        assertEquals("星云里的猫。", root.text(R.id.tv_introduction))
        assertEquals(2, root.findViewById<RecyclerView>(R.id.rv_properties).adapter!!.itemCount)
        // The transfer button is only visible to the asset's owner.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_transfer).visibility) // the owner may transfer
        root.findViewById<View>(R.id.btn_use).performClick()
        // The use dialog's list is looked up right after the tap, so the dialog must already be
        // showing at this point.
        val uses = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills asynchronously; the wait ends once both use rows are laid out.
        waitFor({ shown(uses) }) { uses.childCount == 2 }
        assertEquals("设为头像\n哔哩哔哩\n动态卡片\n未安装应用", shown(uses)) // the series' app scene after the avatar
        uses.getChildAt(1).performClick() // nothing answers the link, as without the app
        assertEquals("未安装哔哩哔哩", lastToast())
    }
}
