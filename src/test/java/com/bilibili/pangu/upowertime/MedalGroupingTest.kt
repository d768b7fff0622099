package com.bilibili.pangu.upowertime

import android.app.Application
import android.os.Looper
import com.bilibili.api.BiliConfig
import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.data.MedalGroupList
import com.bilibili.pangu.data.MedalItemList
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.upowertime.medal.toVM
import com.bilibili.pangu.upowertime.medal.toVMList
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pangu.stubserver.StubServer
import java.lang.reflect.Proxy

/** The medal wall's data: groups from the server, and medals of one style held twice folded into one cell. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MedalGroupingTest {
    companion object {
        private lateinit var server: StubServer

        @JvmStatic @BeforeClass fun start() {
            server = StubServer.start(0)
            System.setProperty("pangu.server.url", server.url())
        }

        @JvmStatic @AfterClass fun stop() {
            System.clearProperty("pangu.server.url")
            server.stop()
        }
    }

    private fun <T> await(call: (ok: (T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    @Test
    fun medalsOfOneStyleShareACell() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        BilowExBoot().bootInProcess(app, app.packageName)
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            if (m.returnType == Int::class.javaPrimitiveType) 100 else if (m.returnType == String::class.java) "x" else null
        } as BiliConfig.Delegate)
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1001", 1001))

        val groups = await<MedalGroupList> { ok -> WalletApiService.get().getMedalGroupList("", "", ok, {}, true) }.toVMList()
        assertEquals(listOf("s5"), groups.map { it.itemId })
        val page = await<MedalItemList> { ok -> WalletApiService.get().getMedalItemList("", "", "s5", ok, {}, true) }
            .let { toVM(it) }.pages.single()
        assertEquals(listOf(2, 1), page.items.map { it.subItems.size })
    }
}
