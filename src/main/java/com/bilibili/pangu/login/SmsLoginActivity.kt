/*
 * Runs a sign-in screen that takes a phone number and an SMS captcha, with a separate OAuth entry
 * through BiliOauthManager. initViews binds the views and click handlers, and setListeners wires
 * the text, checkbox, editor-action and focus listeners. Every input change reruns
 * checkInput(false) to restyle the login button without showing toasts. Tapping the auth-code view
 * asks PanguAccount to send a captcha and, on success, starts the TimeCounter and moves focus to
 * the captcha field. Login calls PanguAccount.login and then getProfile, keeping the button
 * unclickable and showing progress until a callback restores it.
 */
package com.bilibili.pangu.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bilibili.droid.InputMethodManagerHelper
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.RouterConstants
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.widget.PhoneEditText
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.login.oauth.BiliOauthManager
import com.bilibili.pangu.login.utils.AgreementLinkHelper
import com.bilibili.pangu.login.utils.TimeCounter
import com.bilibili.pangu.support.WalletReporter
import tv.danmaku.android.log.BLog

class SmsLoginActivity : BaseAppCompatActivity(), AgreementLinkHelper.ClickLinkItemListener {
    companion object {
        private const val TAG = "SmsLoginActivity"
        /**
         * Exact length phoneText must have before the auth-code view is enabled and a captcha
         * request is sent; checkInput rejects anything shorter.
         */
        private const val PHONE_LENGTH = 11
        /**
         * checkInput rejects captcha text shorter than this, so "123" fails and "1234" passes.
         */
        private const val MIN_CAPTCHA_LENGTH = 4
    }

    private var phoneEditText: PhoneEditText? = null
    private var captchaEditText: EditText? = null
    private var authCodeView: TextView? = null
    private var timeCounter: TimeCounter? = null

    private var hintView: TextView? = null
    private var agreementCheckBox: CheckBox? = null
    private var loginButton: LoginButton? = null
    private var oauthView: View? = null
    private var clearPhoneView: View? = null

    private var checkboxLayout: FrameLayout? = null
    private var divider1View: View? = null
    private var divider2View: View? = null

    private var agreementLinkHelper: AgreementLinkHelper? = null

    /**
     * Assigned in initViews during onCreate; onActivityResult and onDestroy both read it.
     */
    private lateinit var biliOauthManager: BiliOauthManager

    /**
     * Results are forwarded so the OAuth manager can handle the reply to the flow it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        biliOauthManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_login)
        initViews()
        setListeners()
    }

    private fun initViews() {
        // Arguments are 60000 ms in total with a 1000 ms tick, so a full run gives 60 ticks.
        timeCounter = TimeCounter(this.applicationContext, 60000L, 1000L)
        phoneEditText = findViewById(R.id.et_phone_number)
        captchaEditText = findViewById(R.id.et_captcha)
        authCodeView = findViewById(R.id.get_auth_code)
        agreementCheckBox = findViewById(R.id.checkbox)
        checkboxLayout = findViewById(R.id.layout_checkbox)
        hintView = findViewById(R.id.hint)
        loginButton = findViewById(R.id.submit)
        clearPhoneView = findViewById(R.id.clear_phone)
        oauthView = findViewById(R.id.bilibili_oauth)
        divider1View = findViewById(R.id.divider_1)
        divider2View = findViewById(R.id.divider_2)

        // The counter is attached to the auth-code TextView before any captcha request can start
        // it.
        timeCounter!!.attachTv(authCodeView!!)
        // This listener stays active whatever background updateLoginButton sets, so a tap on a
        // grey button still runs checkInput with toasts.
        loginButton!!.setOnClickListener {
            if (checkInput()) {
                login(phoneEditText!!.phoneText, captchaEditText!!.text.toString())
                hideSoftInput()
            }
        }

        authCodeView!!.setOnClickListener {
            // An exact length match is required, so a 10-digit number shows the phone toast
            // instead of sending a request.
            if (phoneEditText!!.phoneText.length == PHONE_LENGTH) {
                sendCaptcha(phoneEditText!!.phoneText)
                hideSoftInput()
            } else {
                showPanguToast(this, R.string.login_page_check_phone)
            }
        }

        clearPhoneView?.setOnClickListener {
            phoneEditText?.setText(null)
        }

        findViewById<View>(R.id.close).setOnClickListener {
            finish()
        }
        Bar.transparentStatusBar(window)

        agreementLinkHelper = AgreementLinkHelper(this)
        // Link clicks in hintView are reported back through this activity's onItemLinkClick.
        agreementLinkHelper!!.attachLinkContentAgreement(hintView!!, getString(R.string.login_page_agreement), ContextCompat.getColor(applicationContext, R.color.CR_000000), this)

        biliOauthManager = BiliOauthManager(this)
        oauthView?.setOnClickListener {
            biliOauthManager.startOauth()
        }

        // Reported once per onCreate, when the views are first set up.
        WalletReporter.reportSmsLoginShow()
    }

    private fun login(phone: String, captcha: String) {
        WalletReporter.reportSmsLoginClick()
        // Disabling clicks stops a second submit while the request is in flight; every callback
        // path below turns it back on.
        loginButton?.isClickable = false
        loginButton?.showProgress()
        // A null token counts as a failed login. An exception goes to the last lambda, which only
        // logs.
        PanguAccount.login(phone, captcha, { token ->
            if (token != null) {
                PanguAccount.getProfile({
                    loginButton?.isClickable = true
                    loginButton?.hideProgress()
                    // An OAuth caller signs in here and gets its own flow back; the app goes home.
                    if (intent.getStringExtra("target") != RouterConstants.VALUE_SMS_LOGIN_TARGET_OAUTH) {
                        routeToHomeMain(this)
                    }
                    finish()
                }, {
                    BLog.e(TAG, "login fail: get profile fail")
                    loginButton?.isClickable = true
                    loginButton?.hideProgress()
                    finish()
                })

            } else {
                BLog.e(TAG, "login fail: token is null")
                // Only the null-token path shows a toast; the exception path restores the button
                // without telling the user.
                showPanguToast(this, "登录失败")
                loginButton?.isClickable = true
                loginButton?.hideProgress()
            }
        }, { e ->
            BLog.e(TAG, e)
            loginButton?.isClickable = true
            loginButton?.hideProgress()
        })
    }

    /**
     * Checks run in a fixed order, and the first failure returns. An empty phone fails with no
     * toast. Then the agreement, the phone length and the captcha are checked. For example, an
     * 11-digit phone with the box checked and captcha "12" fails at the captcha step. Passing
     * false gives the same result without toasts, which is how the button is styled.
     */
    private fun checkInput(needToast: Boolean = true): Boolean {
        val phone = phoneEditText?.phoneText
        if (phone.isNullOrEmpty()) {
            return false
        }

        // When agreementCheckBox is null, null == false is false, so this step is skipped instead
        // of failing.
        if (agreementCheckBox?.isChecked == false) {
            if (needToast) {
                showPanguToast(this, com.bilibili.pangu.R.string.page_msg_unchecked)
            }

            return false
        }
        if (phoneEditText!!.phoneText.length < PHONE_LENGTH) {
            if (needToast) {
                showPanguToast(this, R.string.login_page_check_phone)
            }
            return false
        }

        // If captchaEditText is null, the safe call gives null and toString() turns it into the
        // string "null", which the first comparison rejects.
        if (captchaEditText?.text.toString() == "null" || captchaEditText?.text.toString().length < MIN_CAPTCHA_LENGTH) {
            if (needToast) {
                showPanguToast(this, R.string.login_page_check_captcha)
            }
            return false
        }
        return true
    }

    private fun sendCaptcha(phone: String) {
        PanguAccount.sendCaptcha(phone, 1, {
            // The countdown starts only after the request succeeds; on failure the error is only
            // logged.
            timeCounter?.start()
            focusToCaptcha()
        }, {
            BLog.e("send captcha fail", it)
        })
    }

    private fun focusToCaptcha() {
        // Clearing the field fires the captcha watcher, so the login button goes back to its
        // disabled background.
        captchaEditText!!.setText("")
        captchaEditText!!.requestFocus()
        InputMethodManagerHelper.showSoftInput(this, captchaEditText!!, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun setListeners() {
        // Tapping anywhere in this layout flips the checkbox, which in turn fires the
        // checked-change listener below.
        checkboxLayout?.setOnClickListener {
            agreementCheckBox?.isChecked = !agreementCheckBox!!.isChecked
        }

        agreementCheckBox?.setOnCheckedChangeListener { _, _ ->
            updateLoginButton(checkInput(false))
        }

        phoneEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reaching exactly 11 characters shows the clear control, enables the auth-code
                // view and turns on setShouldRecover. Any other length reverses all three.
                if (phoneEditText!!.phoneText.length == PHONE_LENGTH) {
                    // clear
                    clearPhoneView?.visibility = View.VISIBLE
                    // auth code
                    timeCounter?.setShouldRecover(true)
                    authCodeView!!.isEnabled = true
                } else {
                    // INVISIBLE rather than GONE keeps the clear control's space in the layout.
                    clearPhoneView?.visibility = View.INVISIBLE
                    timeCounter?.setShouldRecover(false)
                    authCodeView!!.isEnabled = false
                }
                //login
                updateLoginButton(checkInput(false))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        captchaEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateLoginButton(checkInput(false))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        phoneEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                captchaEditText!!.requestFocus()
                true
            } else {
                false
            }
        }
        captchaEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (checkInput()) {
                    login(phoneEditText!!.phoneText, captchaEditText!!.text.toString())
                    hideSoftInput()
                }
                true
            } else {
                false
            }
        }

        phoneEditText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                divider1View?.setBackgroundColor(resources.getColor(R.color.CR_8358FF))
                divider2View?.setBackgroundColor(resources.getColor(R.color.CR_EFEFEF))
            }
        }

        captchaEditText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                divider2View?.setBackgroundColor(resources.getColor(R.color.CR_8358FF))
                divider1View?.setBackgroundColor(resources.getColor(R.color.CR_EFEFEF))
            }
        }
    }

    /**
     * Only the background changes; whether the button can be clicked is controlled separately in
     * login.
     */
    private fun updateLoginButton(enable: Boolean) {
        if (enable) {
            loginButton!!.setBackgroundResource(R.drawable.shape_corners_login_enable)
        } else {
            loginButton!!.setBackgroundResource(R.drawable.shape_corners_login_disable)
        }
    }

    override fun onItemLinkClick(index: Int) {

    }

    /**
     * The counter is cancelled and dropped here. The try block also catches Throwable, which
     * covers reading biliOauthManager if it was never assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(timeCounter != null) {
            timeCounter?.cancel()
            timeCounter = null
        }
        try {
            biliOauthManager.finish()
        } catch (e: Throwable){
            e.printStackTrace()
        }
    }
}
