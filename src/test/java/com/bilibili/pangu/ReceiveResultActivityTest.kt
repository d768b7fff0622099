/*
 * Opens the receive result page through the router, with a hold id, a count and an address in the
 * query. It checks the count label and the shortened address, then clicks detail. The intent that
 * click starts must name the detail activity and carry the same hold id.
 */
package com.bilibili.pangu

import android.view.View
import android.widget.TextView
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.detail.NftDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The receive result page, opened by its link; "detail" opens the asset. */
@RunWith(RobolectricTestRunner::class)
class ReceiveResultActivityTest : WithServer() {
    @Test
    fun showsCountAndMaskedAddress() {
        startApp(signIn = false)
        routeTo(app, "pangu://receive/result?hold_id=h101&assets_count=3&receive_address=0x716ca1cc70c92a8a268fad1e01faa332b5d2256")
        val page = launchNext() as ReceiveResultActivity
        assertEquals("x3", page.findViewById<TextView>(R.id.tv_assets_count).text.toString())
        // The label keeps the address's first 11 characters and last 5, joined by " ... ".
        assertEquals("0x716ca1cc7 ... d2256", page.findViewById<TextView>(R.id.tv_receive_address).text.toString())
        page.findViewById<View>(R.id.tv_access_detail).performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(NftDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("h101", detail.getStringExtra("hold_id"))
    }
}
