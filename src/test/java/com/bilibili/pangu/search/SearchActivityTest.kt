package com.bilibili.pangu.search

import android.app.Application
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.await
import com.bilibili.pangu.bootHome
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.shown
import com.bilibili.pangu.startServer
import com.bilibili.pangu.stopServer
import com.bilibili.pangu.series.SeriesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchActivityTest {

    private fun open(mid: Long): SearchActivity {
        bootHome()
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-$mid", mid))
        return Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    @Test
    fun findsSeriesAndAddressesAndKeepsHistoryPerAccount() {
        val server = startServer()
        try {
            var page = open(1001)
            // the top recommendation opens its series
            await { page.findViewById<View>(R.id.layout_top_hint).takeIf { it.isShown } }.performClick()
            shadowOf(page).nextStartedActivity.let {
                assertEquals(SeriesActivity::class.java.name to "s1", it.component?.className to it.getStringExtra("item_id"))
            }
            val input = page.findViewById<EditText>(R.id.et_input)
            val results = page.findViewById<RecyclerView>(R.id.rv_result)
            input.setText("Cat")
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS) // the search waits for typing to pause
            await { shown(results).contains("Nebula Cats") }
            results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

            input.setText("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794")
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            await { shown(results).contains("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794") }

            page = open(1001)
            val history = page.findViewById<RecyclerView>(R.id.rv_history)
            await { shown(history).let { it.contains("Nebula Cats") && it.contains("0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794") } }

            page = open(1002)
            assertTrue(page.findViewById<View>(R.id.tv_no_history).isShown)
            assertFalse(page.findViewById<View>(R.id.rv_history).isShown)
        } finally {
            stopServer(server)
        }
    }
}
