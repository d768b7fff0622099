package com.bilibili.pangu.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.bilibili.pangu.avatar.AvatarChangeFragment
import android.widget.TextView
import com.bilibili.api.BiliConfig
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper
import okhttp3.OkHttpClient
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
        Neurons.initialize(app, NeuronDelegate)
    }

    /** What the app's NeuronHelper hands the analytics library, as far as the screens' reports need it. */
    private object NeuronDelegate : NeuronRuntimeHelper.Delegate {
        override fun getAppVersion() = "1.3.0"
        override fun getAppVersionCode() = 1030010
        override fun getBuvid() = "XY-test-buvid"
        override fun getChannel() = "test"
        override fun getFfVersion() = "1"
        override fun getMid() = ""
        override fun getNet() = 1
        override fun getInternalVersionCode() = 1030010
        override fun getOid() = ""
        override fun getPid() = 113
        override fun getOkHttpClient() = OkHttpClient()
        override fun getProcessName() = "com.bilibili.pangu"
        override fun <T> parseArray(text: String, clazz: Class<T>): List<T> = emptyList()
        override fun <T> parseObject(text: String, clazz: Class<T>): T? = null
        override fun toJSONString(obj: Any?) = obj.toString()
        override fun traceException(t: Throwable, extras: Map<String, String>) {}
        override fun getDid() = ""
        override fun getFawkesAppKey() = "andruid_pangu"
        override fun getFingerprint() = ""
        override fun getFts() = 0L
        override fun waitingMinutes() = 0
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

    @Test
    fun smsSignInWithTheServersCode() {
        val page = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()
        val phone = page.findViewById<EditText>(R.id.et_phone_number)
        val captcha = page.findViewById<EditText>(R.id.et_captcha)
        val submit = page.findViewById<View>(R.id.submit)
        phone.setText("1370000007")
        page.findViewById<View>(R.id.get_auth_code).performClick()
        assertEquals(page.getString(R.string.login_page_check_phone), lastToast())
        phone.setText("13700000077")
        page.findViewById<View>(R.id.get_auth_code).performClick()
        val code = waitFor { server.lastCode("13700000077") }
        captcha.setText(code)
        submit.performClick()
        assertEquals(page.getString(R.string.page_msg_unchecked), lastToast())
        page.findViewById<View>(R.id.layout_checkbox).performClick()
        captcha.setText(code.substring(0, 3))
        submit.performClick()
        assertEquals(page.getString(R.string.login_page_check_captcha), lastToast())
        captcha.setText(code)
        submit.performClick()
        waitFor { page.isFinishing.takeIf { it } }
        assertTrue(PanguAccount.isLogin())
        assertEquals("13700000077", PanguAccount.getUserData()?.phoneNumber)
    }

    @Test
    fun avatarResetsToTheDefaultOnTheServer() {
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1002", 1002))
        PanguAccount.saveUserData(null)
        PanguAccount.getProfile({}, {})
        waitFor { PanguAccount.getUserData() }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AvatarChangeFragment()).commitNow()
        host.findViewById<View>(R.id.user_default).performClick()
        waitFor { host.isFinishing.takeIf { it } }
        assertEquals(host.getString(R.string.pangu_avatar_change_success), lastToast())
        assertTrue(PanguAccount.getUserData()?.profile?.avatar!!.endsWith("/img/avatar-1002.png"))
    }

}
