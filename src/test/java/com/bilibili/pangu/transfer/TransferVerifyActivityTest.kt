package com.bilibili.pangu.transfer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bilibili.api.BiliConfig
import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.net.WalletApiService
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pangu.stubserver.StubServer
import java.lang.reflect.Proxy
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferVerifyActivityTest {
    private val peer = "0xe3edb0444dfa01e8f4824cf894a53ed7dfd9794" // user 1002

    companion object {
        private lateinit var server: StubServer

        @JvmStatic
        @BeforeClass
        fun start() {
            server = StubServer.start(0)
            System.setProperty("pangu.server.url", server.url())
        }

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        runCatching { BilowExBoot().bootInProcess(app, app.packageName) } // once a JVM
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.javaPrimitiveType -> 100; String::class.java -> "x"; else -> null }
        } as BiliConfig.Delegate)
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1001", 1001))
        var loaded = false
        PanguAccount.getProfile({ loaded = true }, { throw AssertionError(it) })
        waitFor { loaded }
    }

    /** The pre-check TransferManager makes, then the verify page as the route opens it. */
    private fun openVerify(holdId: String): TransferVerifyActivity {
        var token: String? = null
        WalletApiService.get().preRequestTransfer(peer, listOf(holdId), {
            assertTrue(it.failReason, it.pass)
            TransferRecorder.INSTANCE.addRecord(it.txToken, TransferRecord(1, false, peer))
            token = it.txToken
        }, { throw AssertionError(it) })
        waitFor { token != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferVerifyActivity::class.java).putExtra("token", token)
        return Robolectric.buildActivity(TransferVerifyActivity::class.java, intent).setup().get()
    }

    @Test
    fun rightCodeMovesTheAsset() {
        val activity = openVerify("h102")
        val input = activity.findViewById<TextView>(R.id.verification_code)
        val confirm = activity.findViewById<View>(R.id.layout_confirm)
        waitFor { server.lastCode("13800000001") != null }
        input.text = "12345"
        assertFalse(confirm.isEnabled)
        input.text = server.lastCode("13800000001")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // the server shows the asset at the peer's address
        waitFor { URL(server.url() + "/wallet/v1/asset/detail?hold_id=h102").readText().contains("\"owner_address\":\"$peer\"") }
        waitFor { shadowOf(activity).resultCode == Activity.RESULT_OK } // the detail marks the asset as sent
        // The result page opens through the route table, which is not in this session's build.
    }

    @Test
    fun wrongCodeShowsTheError() {
        val activity = openVerify("h111")
        waitFor { server.lastCode("13800000001") != null }
        val wrong = if (server.lastCode("13800000001") == "000000") "111111" else "000000"
        activity.findViewById<TextView>(R.id.verification_code).text = wrong
        activity.findViewById<View>(R.id.layout_confirm).performClick()
        val error = activity.findViewById<TextView>(R.id.tv_error)
        waitFor { error.text.toString() == "验证码错误" } // 12009905 from the server
        assertFalse(activity.isFinishing)
    }
}
