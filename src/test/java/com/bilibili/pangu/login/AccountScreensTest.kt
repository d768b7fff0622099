package com.bilibili.pangu.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.bilibili.pangu.app
import com.bilibili.pangu.avatar.AvatarChangeFragment
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.pangu.await
import com.bilibili.pangu.bootNetwork
import com.bilibili.pangu.initConfigManager
import com.bilibili.pangu.initImages
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.avatar.AvatarChangeActivity
import com.bilibili.pangu.avatar.AvatarCropActivity
import com.bilibili.pangu.home.user.AccountSecurityActivity
import com.bilibili.pangu.login.realname.RealNameResultActivity
import com.bilibili.pangu.oauth.OauthActivity
import com.bilibili.pangu.policy.setUserAgreePolicy
import com.bilibili.pangu.login.bind.BindPhoneActivity
import com.bilibili.pangu.login.realname.RealNameActivity
import com.bilibili.pangu.TestNeuronDelegate
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The account screens started directly against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreensTest : WithServer() {
    private val routes = mutableListOf<Uri>()

    private fun routedTo(page: String) = await { routes.lastOrNull()?.takeIf { it.toString().startsWith(page) } }

    private fun signIn(uid: Int) {
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-$uid", uid.toLong()))
        PanguAccount.saveUserData(null)
        PanguAccount.getProfile({}, {})
        await { PanguAccount.getUserData() }
    }

    @Before
    fun setUp() {
        bootNetwork()
        initConfigManager()
        BLRouter.setUp(app) {}
        // The pages a screen routes to are recorded here.
        routes.clear()
        BLRouter.registerGlobalInterceptor(object : RouteInterceptor {
            override fun intercept(chain: RouteInterceptor.Chain) = chain.next(chain.request.also { routes.add(it.pureUri) })
        })
        Neurons.initialize(app, TestNeuronDelegate())
    }

    @Test
    fun unbindThenBindNewPhoneChangesTheServersUser() {
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1002", 1002))
        @Suppress("UNCHECKED_CAST")
        val unbindType = Class.forName("com.bilibili.pangu.login.bind.UnbindPhoneActivity") as Class<Activity>
        val unbind = Robolectric.buildActivity(unbindType).setup().get()
        unbind.findViewById<View>(R.id.get_auth_code).performClick()
        val oldCode = await { server.lastCode("13800000002") }
        unbind.findViewById<EditText>(R.id.et_captcha).setText(oldCode)
        unbind.findViewById<View>(R.id.submit).performClick()
        await { unbind.isFinishing.takeIf { it } }

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java,
            Intent(app, BindPhoneActivity::class.java).putExtra("captcha_verify", "4")).setup().get()
        bind.findViewById<EditText>(R.id.et_phone_number).setText("13912345678")
        bind.findViewById<View>(R.id.get_auth_code).performClick()
        val code = await { server.lastCode("13912345678") }
        bind.findViewById<EditText>(R.id.et_captcha).setText(code.substring(0, 3))
        bind.findViewById<View>(R.id.submit).performClick()
        assertEquals(bind.getString(R.string.login_page_check_captcha), lastToast())
        bind.findViewById<EditText>(R.id.et_captcha).setText(code)
        bind.findViewById<View>(R.id.submit).performClick()
        await { bind.isFinishing.takeIf { it } }
        assertEquals("13912345678", PanguAccount.getUserData()?.phoneNumber)
        assertEquals(bind.getString(R.string.pangu_bind_phone_suceess), lastToast())
    }

    @Test
    fun realNameSubmitFollowsTheIdFormatAndTheAgreementThenRunsTheFaceCheck() {
        signIn(1002)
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
        page.findViewById<View>(R.id.layout_checkbox).performClick()
        submit.performClick()
        routedTo("pangu://login/faceresult")
        val shown = Robolectric.buildActivity(RealNameResultActivity::class.java).setup().get()
        await { shown.findViewById<View>(R.id.layout_success).takeIf { it.isShown } }
        assertEquals(1, PanguAccount.getUserData()?.realNameState)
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
        val code = await { server.lastCode("13700000077") }
        captcha.setText(code)
        submit.performClick()
        assertEquals(page.getString(R.string.page_msg_unchecked), lastToast())
        page.findViewById<View>(R.id.layout_checkbox).performClick()
        captcha.setText(code.substring(0, 3))
        submit.performClick()
        assertEquals(page.getString(R.string.login_page_check_captcha), lastToast())
        captcha.setText(code)
        submit.performClick()
        await { page.isFinishing.takeIf { it } }
        assertTrue(PanguAccount.isLogin())
        assertEquals("13700000077", PanguAccount.getUserData()?.phoneNumber)
    }

    @Test
    fun avatarResetsToTheDefaultOnTheServer() {
        signIn(1002)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AvatarChangeFragment()).commitNow()
        host.findViewById<View>(R.id.user_default).performClick()
        await { host.isFinishing.takeIf { it } }
        assertEquals(host.getString(R.string.pangu_avatar_change_success), lastToast())
        assertTrue(PanguAccount.getUserData()?.profile?.avatar!!.endsWith("/img/avatar-1002.png"))
    }

    @Test
    fun closingTheAccountWithACodeSignsOut() {
        signIn(1003)
        val page = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        page.findViewById<View>(R.id.layout_unregister).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (page.supportFragmentManager.fragments.single() as DialogFragment).requireView()
        dialog.findViewById<View>(R.id.get_auth_code).performClick()
        val code = await { server.lastCode("13800000003") }
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)
        dialog.findViewById<EditText>(R.id.et_captcha).setText(code.substring(0, 3))
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.et_captcha).setText(code)
        confirm.performClick()
        routedTo("pangu://home/main")
        assertFalse(PanguAccount.isLogin())
        assertEquals(page.getString(R.string.pangu_dialog_unregister_success), lastToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOwnedAssetPickedByAddressIsCroppedIntoTheAvatar() {
        signIn(1002)
        initImages()
        val page = Robolectric.buildActivity(AvatarChangeActivity::class.java).setup().get()
        page.findViewById<View>(R.id.user_avatar).performClick()
        await { page.findViewById<View>(R.id.image1)?.takeIf { it.isShown } }.performClick()
        val crop = routedTo("pangu://avatar/crop")
        val cropPage = Robolectric.buildActivity(AvatarCropActivity::class.java, Intent(app, AvatarCropActivity::class.java)
            .putExtra("hold_id", crop.getQueryParameter("hold_id")).putExtra("img_url", crop.getQueryParameter("img_url"))).setup().get()
        await { cropPage.findViewById<View>(R.id.tv_complete).takeIf { it.hasOnClickListeners() } }.performClick()
        routedTo("pangu://home/user")
        assertTrue(PanguAccount.getUserData()?.profile?.avatar!!.contains("?crop="))
    }

    @Test
    fun anotherAppsAuthorisationRequestReturnsAnAuthCode() {
        signIn(1001)
        setUserAgreePolicy(true)
        val call = Intent("com.bilibili.pangu.action.OAUTH").putExtra("client_id", "demo-client")
            .putExtra("package_name", "com.example.reader").putExtra("signature", "ab12")
        val target = app.packageManager.resolveActivity(call, 0)!!.activityInfo
        assertTrue(target.exported)
        val page = Robolectric.buildActivity(OauthActivity::class.java, call.setClassName(app, target.name)).setup().get()
        await { page.findViewById<View>(R.id.group_confirm).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rv_permissions).adapter!!.itemCount)
        page.findViewById<View>(R.id.layout_confirm).performClick()
        assertEquals("请先阅读并同意《授权协议》", lastToast())
        page.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        page.findViewById<View>(R.id.layout_confirm).performClick()
        await { page.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getStringExtra("auth_code")!!.startsWith("oc-"))
    }
}
