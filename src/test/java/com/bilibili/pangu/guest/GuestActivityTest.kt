package com.bilibili.pangu.guest

import android.app.Application
import android.content.Intent
import android.view.View
import com.bilibili.pangu.app
import com.bilibili.pangu.bootSignedIn
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.texts
import com.bilibili.pangu.waitFrames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h1600dp")
class GuestActivityTest {

    private fun open(address: String, userId: String? = null) = Robolectric.buildActivity(GuestActivity::class.java,
        Intent(app, GuestActivity::class.java).putExtra("address", address).putExtra("user_id", userId)
    ).setup().get()

    @Test
    fun anotherUsersHallAndOneselfGoesHome() {
        // The hall's app bar asks for a layout from within each layout (EffectModule), so frames must follow the clock
        ShadowChoreographer.setPaused(true)
        val server = bootSignedIn()
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1002", 1002))
        try {
            // Aster's hall seen by Birch: profile, medal pill, assets, then records
            val a = open("0x716ca1cc70c92a8a268fad1e01faa332b5d2256")
            val top = a.findViewById<View>(R.id.visitor_top)
            waitFrames({ texts(a.window.decorView) }) { texts(top).containsAll(listOf("Aster", a.getString(R.string.pangu_guest_medal_count, 3L))) }
            val body = a.findViewById<View>(R.id.fragment_id)
            waitFrames({ texts(a.window.decorView) }) { texts(body).any { it.startsWith("Nebula Cats") } }
            a.findViewById<View>(R.id.title_nft_record).performClick()
            val records = { a.supportFragmentManager.findFragmentByTag("RecordFragment")?.view?.let { texts(it) } }
            waitFrames(records) { records()?.containsAll(listOf("Harbor Concert", "Founders Medal")) == true }

            // one's own hall: a toast, and home
            val own = open("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794", "1002")
            assertEquals(own.getString(R.string.pangu_qrcode_scan_toast_is_mine), lastToast())
            assertTrue(own.findViewById<View>(R.id.layout_content).visibility != View.VISIBLE)
        } finally {
            server.stop()
        }
    }
}
