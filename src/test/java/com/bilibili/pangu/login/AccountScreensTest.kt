/*
 * Drives the account screens through the app's own routes against the server. It covers unbinding
 * and binding a phone, real-name submission, SMS sign-in, avatar reset and crop, closing the
 * account, page switching in PageManager, and another app's authorisation request. Codes are read
 * from the server through newCode, which waits for a code other than the last one issued. Screens
 * are followed with next or launchNext. Results are checked through toasts, the stored account
 * data and the next started activity.
 */
package com.bilibili.pangu.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.lastToast
import com.bilibili.pangu.launch
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToAccountSecurity
import com.bilibili.pangu.base.router.routeToChangeAvatar
import com.bilibili.pangu.base.router.routeToRealName
import com.bilibili.pangu.base.router.routeToUnBindPhone
import com.bilibili.pangu.avatar.AvatarChangeFragment
import com.bilibili.pangu.avatar.AvatarListFragment
import com.bilibili.pangu.support.PageManager
import com.bilibili.pangu.home.HomeActivity
import com.bilibili.pangu.login.realname.RealNameResultActivity
import com.bilibili.pangu.startApp
import com.bilibili.pangu.waitFrames
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The account screens, opened as the app opens them after its own start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : WithServer() {

    /** The next SMS code the server issues to [phone] after [send]. */
    private fun newCode(phone: String, send: () -> Unit): String {
        // Records the phone's last code before sending, so the await below returns only a newly
        // issued one; before may be null when no code was issued yet.
        val before = server.lastCode(phone)
        send()
        return await { server.lastCode(phone)?.takeIf { it != before } }
    }

    /** The screen the app opens next, once it has. */
    private fun next(): Activity {
        // peek leaves the started intent in place, so launchNext can still take it once it exists.
        await { shadowOf(app).peekNextStartedActivity() }
        return launchNext()
    }

    /** The class of the screen the app asks for next, once it has. */
    private fun nextScreen() = await { shadowOf(app).nextStartedActivity }.component!!.className

    @Test
    fun unbindThenBindNewPhoneChangesTheServersUser() {
        // Uses a phone no other test uses, so changing it leaves the other tests' users as they
        // are.
        routeToUnBindPhone(startApp(phone = "13700000002")) // a new user, so the others keep their phones
        val unbind = launchNext()
        unbind.findViewById<EditText>(R.id.et_captcha).setText(newCode("13700000002") { unbind.findViewById<View>(R.id.get_auth_code).performClick() })
        unbind.findViewById<View>(R.id.submit).performClick()

        val bind = next()
        bind.findViewById<EditText>(R.id.et_phone_number).setText("13912345678")
        val code = newCode("13912345678") { bind.findViewById<View>(R.id.get_auth_code).performClick() }
        // The first three characters of the code must be refused with the captcha check toast, and
        // the bind screen stays open.
        bind.findViewById<EditText>(R.id.et_captcha).setText(code.substring(0, 3))
        bind.findViewById<View>(R.id.submit).performClick()
        assertEquals(bind.getString(R.string.login_page_check_captcha), lastToast())
        bind.findViewById<EditText>(R.id.et_captcha).setText(code)
        bind.findViewById<View>(R.id.submit).performClick()
        await { bind.isFinishing }
        // The stored account takes the new number only after the full code is submitted and the
        // screen finishes.
        assertEquals("13912345678", PanguAccount.getUserData()?.phoneNumber)
        waitFrames({ lastToast() }) { lastToast() == bind.getString(R.string.pangu_bind_phone_suceess) }
    }

    @Test
    fun realNameSubmitFollowsTheIdFormatAndTheAgreementThenRunsTheFaceCheck() {
        routeToRealName(startApp(phone = "13800000002"))
        // Camera permission is granted up front because the submission goes on to a face check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = launchNext()
        val submit = page.findViewById<View>(R.id.submit)
        page.findViewById<EditText>(R.id.et_real_name).setText("张三")
        // Seventeen digits are too short, so submit stays disabled.
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123")
        assertFalse(submit.isEnabled)
        // An eighteenth character of A is refused, while a lower-case x below is accepted.
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123A")
        assertFalse(submit.isEnabled)
        page.findViewById<EditText>(R.id.et_id_num).setText("11010119900307123x")
        assertTrue(submit.isEnabled)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the agreement unticked, submit only shows the unchecked toast.
        assertEquals(page.getString(R.string.page_msg_unchecked), lastToast())
        // Clicks the layout around the checkbox to tick the agreement, not the checkbox itself.
        page.findViewById<View>(R.id.layout_checkbox).performClick()
        submit.performClick()
        val shown = next() as RealNameResultActivity
        await { shown.findViewById<View>(R.id.layout_success).isShown }
        assertEquals(1, PanguAccount.getUserData()?.realNameState)
    }

    @Test
    fun smsSignInWithTheServersCode() {
        startApp(signIn = false)
        val page = launchNext() as SmsLoginActivity
        val phone = page.findViewById<EditText>(R.id.et_phone_number)
        val captcha = page.findViewById<EditText>(R.id.et_captcha)
        val submit = page.findViewById<View>(R.id.submit)
        // Ten digits are refused by the phone check before any code is requested.
        phone.setText("1370000007")
        page.findViewById<View>(R.id.get_auth_code).performClick()
        assertEquals(page.getString(R.string.login_page_check_phone), lastToast())
        phone.setText("13700000077")
        val code = newCode("13700000077") { page.findViewById<View>(R.id.get_auth_code).performClick() }
        captcha.setText(code)
        submit.performClick()
        // A correct code still fails while the agreement is unticked; the toast is awaited across
        // frames.
        waitFrames({ lastToast() }) { lastToast() == page.getString(R.string.page_msg_unchecked) }
        page.findViewById<View>(R.id.layout_checkbox).performClick()
        // The agreement is ticked now, so the short code fails on the captcha check alone.
        captcha.setText(code.substring(0, 3))
        submit.performClick()
        waitFrames({ lastToast() }) { lastToast() == page.getString(R.string.login_page_check_captcha) }
        captcha.setText(code)
        submit.performClick()
        await { page.isFinishing }
        assertTrue(PanguAccount.isLogin())
        assertEquals("13700000077", PanguAccount.getUserData()?.phoneNumber)
    }

    @Test
    fun avatarResetsToTheDefaultOnTheServer() {
        routeToChangeAvatar(startApp(phone = "13800000002"))
        val page = launchNext()
        page.findViewById<View>(R.id.user_default).performClick()
        await { page.isFinishing }
        assertEquals(page.getString(R.string.pangu_avatar_change_success), lastToast())
        assertTrue(PanguAccount.getUserData()?.profile?.avatar!!.endsWith("/img/avatar-1002.png"))
    }

    @Test
    fun closingTheAccountWithACodeSignsOut() {
        routeToAccountSecurity(startApp(phone = "13800000003"))
        val page = launchNext() as FragmentActivity
        page.findViewById<View>(R.id.layout_unregister).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires the dialog to be the page's only fragment once the click has been
        // processed.
        val dialog = (page.supportFragmentManager.fragments.single() as DialogFragment).requireView()
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)
        // Confirm stays disabled until the full code is entered; three characters are not enough.
        assertFalse(confirm.isEnabled)
        val code = newCode("13800000003") { dialog.findViewById<View>(R.id.get_auth_code).performClick() }
        dialog.findViewById<EditText>(R.id.et_captcha).setText(code.substring(0, 3))
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.et_captcha).setText(code)
        confirm.performClick()
        // Closing the account must open the home screen, signed out.
        assertEquals(HomeActivity::class.java.name, nextScreen())
        assertFalse(PanguAccount.isLogin())
        assertEquals(page.getString(R.string.pangu_dialog_unregister_success), lastToast())
    }

    @Test
    fun aPagePreparedButNotOpenedLeavesTheShownPageToBeHiddenByTheNext() {
        routeToChangeAvatar(startApp(phone = "13800000002"))
        val page = launchNext() as FragmentActivity
        // The manager swaps fragments in the fragment_id container of the avatar page.
        val pages = PageManager(R.id.fragment_id, page.supportFragmentManager)
        pages.addPage("change", AvatarChangeFragment::class.java, null)
        pages.addPage("list", AvatarListFragment::class.java, null)
        pages.addPage("other", Fragment::class.java, null)
        val shown = pages.openPage("change")!!
        // The list page is created but not shown, so it must not count as the shown page.
        pages.createPageNotOpen("list")
        val other = pages.openPage("other")
        // Opening other must hide change, the page actually shown, and make other the current
        // page.
        assertTrue(shown.isHidden)
        assertEquals(other, pages.getCurrentPage())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOwnedAssetPickedByAddressIsCroppedIntoTheAvatar() {
        routeToChangeAvatar(startApp(phone = "13800000002"))
        val page = launchNext()
        page.findViewById<View>(R.id.user_avatar).performClick()
        // Picking the first owned asset image opens the crop screen.
        await { page.findViewById<View>(R.id.image1)?.takeIf { it.isShown } }.performClick()
        val crop = launchNext()
        // Waits until the complete button has a click listener, which marks the crop screen as
        // ready.
        val complete = await { crop.findViewById<View>(R.id.tv_complete).takeIf { it.hasOnClickListeners() } }
        val cropView = crop.findViewById<View>(R.id.crop_view)
        /** One touch event on the crop view: [action] with a finger at each of [points] (pointer ids 0, 1, …). */
        fun touch(action: Int, vararg points: Pair<Float, Float>) {
            // Pointer ids follow the order of the points, and each pointer is a finger.
            val ids = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
            // Builds the event at time 0 with no meta or button state, precision 1, and device,
            // edge flags, source and flags all 0.
            val event = MotionEvent.obtain(0, 0, action, points.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
            cropView.dispatchTouchEvent(event)
            event.recycle()
        }
        // a pinch that the system cancels (a call comes in, say), then a one-finger drag
        touch(MotionEvent.ACTION_DOWN, 100f to 300f)
        // Pointer index 1 shifted into the action marks the second finger going down.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f to 300f, 300f to 500f)
        // CANCEL ends the pinch without an UP, so the next DOWN must start a fresh one-finger
        // drag.
        touch(MotionEvent.ACTION_CANCEL, 100f to 300f, 300f to 500f)
        touch(MotionEvent.ACTION_DOWN, 100f to 300f)
        touch(MotionEvent.ACTION_MOVE, 150f to 350f)
        // The drag moves by 50 px on each axis before the crop is completed.
        touch(MotionEvent.ACTION_UP, 150f to 350f)
        complete.performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen())
        // The new avatar url must carry the crop as a query parameter.
        assertTrue(PanguAccount.getUserData()?.profile?.avatar!!.contains("?crop="))
    }

    @Test
    fun anotherAppsAuthorisationRequestReturnsAnAuthCodeOnlyToTheRegisteredApp() {
        startApp()
        fun call(signature: String): Activity {
            // The request names a client, the calling package and its signature; the signature
            // must match the one registered for the client.
            val page = launch(Intent("com.bilibili.pangu.action.OAUTH").putExtra("client_id", "demo-client")
                .putExtra("package_name", "com.example.reader").putExtra("signature", signature))
            await { page.findViewById<View>(R.id.group_confirm).visibility == View.VISIBLE }
            return page
        }
        // an app signed otherwise than the registered one is refused, and the user is told
        val other = call("ab12")
        other.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        other.findViewById<View>(R.id.layout_confirm).performClick()
        await { lastToast() == "应用的包名或签名与登记的不符" }
        // The refused request leaves the page open.
        assertFalse(other.isFinishing)

        val page = call("4f2a9c1e7b3d5a6f8e0c2b4d6a8f1e3c")
        // The authorisation page must be exported so that other apps can start it.
        assertTrue(page.packageManager.getActivityInfo(page.componentName, 0).exported)
        // Two permission rows are listed for this client.
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rv_permissions).adapter!!.itemCount)
        page.findViewById<View>(R.id.layout_confirm).performClick()
        // Confirming without the agreement ticked only shows a toast.
        waitFrames({ lastToast() }) { lastToast() == "请先阅读并同意《授权协议》" }
        page.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        page.findViewById<View>(R.id.layout_confirm).performClick()
        await { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The result must carry an auth code that starts with oc-.
        assertTrue(shadowOf(page).resultIntent.getStringExtra("auth_code")!!.startsWith("oc-"))
    }
}
