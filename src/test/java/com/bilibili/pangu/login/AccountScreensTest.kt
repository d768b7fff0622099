package com.bilibili.pangu.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bilibili.api.BiliConfig
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.foundation.Foundation
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.login.bind.BindPhoneActivity
import com.bilibili.pangu.login.realname.RealNameActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import pangu.stubserver.StubServer
import java.lang.reflect.Proxy

/** The account screens started directly (the route table is not in the build) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreensTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("pangu.server.url", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("pangu.server.url")
            server.stop()
        }
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        BilowExBoot().bootInProcess(app, app.packageName)
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            when (m.returnType) {
                Int::class.javaPrimitiveType -> 100
                String::class.java -> "x"
                else -> null
            }
        } as BiliConfig.Delegate)
        BLRouter.setUp(app) {}
    }

    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.bilibili.pangu.base.R.id.tv_content)?.text?.toString()

    @Test
    fun unbindThenBindNewPhoneChangesTheServersUser() {
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1002", 1002))
        @Suppress("UNCHECKED_CAST")
        val unbindType = Class.forName("com.bilibili.pangu.login.bind.UnbindPhoneActivity") as Class<Activity>
        val unbind = Robolectric.buildActivity(unbindType).setup().get()
        unbind.findViewById<View>(R.id.get_auth_code).performClick()
        val oldCode = waitFor { server.lastCode("13800000002") }
        unbind.findViewById<EditText>(R.id.et_captcha).setText(oldCode)
        unbind.findViewById<View>(R.id.submit).performClick()
        waitFor { unbind.isFinishing.takeIf { it } }

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java,
            Intent(app, BindPhoneActivity::class.java).putExtra("captcha_verify", "4")).setup().get()
        bind.findViewById<EditText>(R.id.et_phone_number).setText("13912345678")
        bind.findViewById<View>(R.id.get_auth_code).performClick()
        val code = waitFor { server.lastCode("13912345678") }
        bind.findViewById<EditText>(R.id.et_captcha).setText(code.substring(0, 3))
        bind.findViewById<View>(R.id.submit).performClick()
        assertEquals(bind.getString(R.string.login_page_check_captcha), lastToast())
        bind.findViewById<EditText>(R.id.et_captcha).setText(code)
        bind.findViewById<View>(R.id.submit).performClick()
        waitFor { bind.isFinishing.takeIf { it } }
        assertEquals("13912345678", PanguAccount.getUserData()?.phoneNumber)
        assertEquals(bind.getString(R.string.pangu_bind_phone_suceess), lastToast())
    }

    @Test
    fun realNameSubmitFollowsTheIdFormatAndTheAgreement() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(RealNameActivity::class.java).setup().get()
        val submit = page.findViewById<View>(R.id.submit)
        page.findViewById<EditText>(R.id.et_real_name).setText("张三")
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123")
        assertFalse(submit.isEnabled)
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123A")
        assertFalse(submit.isEnabled)
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123x")
        assertTrue(submit.isEnabled)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.getString(R.string.page_msg_unchecked), lastToast())
    }
}
