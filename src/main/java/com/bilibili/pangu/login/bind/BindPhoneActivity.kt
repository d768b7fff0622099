/*
 * Binds a phone number to the account: the user enters an 11-digit phone number, asks for a
 * captcha, types it in and submits it for verification. onCreate must read the "captcha_verify"
 * extra before building views, because that value sets both the captcha type sent and the verify
 * type submitted. Text watchers call checkInput silently on each edit to keep the get-code control
 * and the submit background current. submit chains captchaVerify and then getProfile behind a
 * loading dialog, and tokenReceived links that success to the token cleanup in onDestroy.
 */
package com.bilibili.pangu.login.bind

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.bilibili.droid.InputMethodManagerHelper
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.widget.PhoneEditText
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.login.LoginButton
import com.bilibili.pangu.login.hideSoftInput
import com.bilibili.pangu.login.utils.TimeCounter

import tv.danmaku.android.log.BLog

class BindPhoneActivity : BaseAppCompatActivity() {
    private var phoneInput: PhoneEditText? = null
    private var captchaInput: EditText? = null
    private var submitButton: LoginButton? = null
    private var clearPhoneButton: View? = null
    private var getAuthCodeView: TextView? = null
    private var countdownTimer: TimeCounter? = null
    private var divider1: View? = null
    private var divider2: View? = null
    /**
     * Set true only in the captchaVerify success callback, before getProfile runs, so a later
     * profile failure still counts as received for onDestroy.
     */
    private var tokenReceived = false
    /**
     * The extra always overwrites this default. captchaType follows it only for 2 or 4; an extra
     * of "3" gives verify type 3 but keeps captchaType 4.
     */
    private var captchaVerifyType = 4
    private var captchaType = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_bind_phone)
        readCaptchaVerifyExtra()
        initViews()
        setListeners()
    }

    private fun readCaptchaVerifyExtra() {
        // The extra must be present and numeric: the !! throws when it is missing, and toInt
        // throws on non-numeric text.
        val captchaVerify = intent.extras?.getString("captcha_verify")?.toInt()
        captchaVerifyType = captchaVerify!!
        if (captchaVerifyType == 2) {
            captchaType = 2
        } else if (captchaVerifyType == 4) {
            captchaType = 4
        }
    }

    private fun initViews() {
        submitButton = findViewById(R.id.submit)
        submitButton?.setText(R.string.pangu_bind_phone_next)

        phoneInput = findViewById(R.id.et_phone_number)
        captchaInput = findViewById(R.id.et_captcha)
        clearPhoneButton = findViewById(R.id.clear_phone)
        getAuthCodeView = findViewById(R.id.get_auth_code)
        divider1 = findViewById(R.id.divider_1)
        divider2 = findViewById(R.id.divider_2)
        // The timer is bound to the get-code view and started only after a captcha send succeeds.
        countdownTimer = TimeCounter(
            Foundation.instance().app,
            60000L,
            1000L
        )
        countdownTimer!!.attachTv(getAuthCodeView)

        submitButton!!.setOnClickListener {
            submit()
        }
        getAuthCodeView!!.setOnClickListener {
            // Only exactly PHONE_LENGTH characters may request a code, so a 12-character entry is
            // refused here with a toast.
            if (phoneInput!!.getPhoneText().length == PHONE_LENGTH) {
                sendCaptcha(phoneInput!!.getPhoneText())
                hideSoftInput()
            } else {
                showPanguToast(R.string.login_page_check_phone)
            }
        }
        clearPhoneButton?.setOnClickListener {
            phoneInput?.setText(null)
        }

        val closeView = findViewById<View>(R.id.close)
        closeView.setOnClickListener { finish() }

        Bar.transparentStatusBar(window)
    }

    private fun setListeners() {
        phoneInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every phone edit. At exactly 11 characters it shows the clear button,
            // enables the get-code view and lets the timer recover; any other length reverses all
            // three. Then the submit background is recomputed without toasts.
            override fun afterTextChanged(s: Editable?) {
                if (phoneInput!!.getPhoneText().length == PHONE_LENGTH) {
                    clearPhoneButton?.visibility = View.VISIBLE
                    countdownTimer?.setShouldRecover(true)
                    getAuthCodeView!!.isEnabled = true
                } else {
                    clearPhoneButton?.visibility = View.INVISIBLE
                    countdownTimer?.setShouldRecover(false)
                    getAuthCodeView!!.isEnabled = false
                }

                val isCheckOk = checkInput(false)
                updateLoginButton(isCheckOk)
            }

        })

        captchaInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val isCheckOk = checkInput(false)
                updateLoginButton(isCheckOk)
            }
        })

        // Returning true consumes the IME action; any other action falls through to default
        // handling.
        phoneInput!!.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                captchaInput!!.requestFocus()
                return@OnEditorActionListener true
            }
            false
        })

        captchaInput!!.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                return@OnEditorActionListener true
            }
            false
        })

        // The focused field's divider takes the accent colour and the other divider is reset, so
        // only one is highlighted.
        phoneInput!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                divider1?.setBackgroundColor(this.resources.getColor(R.color.CR_8358FF))
                divider2?.setBackgroundColor(this.resources.getColor(R.color.CR_EFEFEF))
            }
        }

        captchaInput!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                divider2?.setBackgroundColor(this.resources.getColor(R.color.CR_8358FF))
                divider1?.setBackgroundColor(this.resources.getColor(R.color.CR_EFEFEF))
            }
        }
    }

    private fun sendCaptcha(phone: String) {
        PanguAccount.sendCaptcha(
            phone,
            captchaType,
            {
                // Only a successful send starts the timer and moves focus to the captcha field. A
                // failure is only logged, so the user sees nothing.
                countdownTimer?.start()
                focusCaptchaInput()
            },
            {
                BLog.e("send captcha fail", it)
            })
    }

    private fun focusCaptchaInput() {
        // Clearing the field also fires the captcha watcher, which sets the submit button back to
        // its disabled background.
        captchaInput!!.setText("")
        captchaInput!!.requestFocus()
        InputMethodManagerHelper.showSoftInput(this, captchaInput, 1)
    }

    /**
     * Revalidates with toasts, because the button background is cosmetic and clicks always arrive
     * here. The screen finishes only if verification and the profile fetch both succeed; each
     * failure dismisses the dialog and toasts the error. The keyboard is hidden right after the
     * request starts, without waiting for a reply.
     */
    private fun submit() {
        if (checkInput()) {
            val loadingDialog = showLoading(this)
            PanguAccount.captchaVerify(
                phoneInput?.getPhoneText().orEmpty(),
                captchaInput?.text.toString(),
                captchaVerifyType,
                {
                    this.tokenReceived = true
                    PanguAccount.getProfile(
                        {
                            loadingDialog.dismiss()
                            showPanguToast(R.string.pangu_bind_phone_suceess)
                            this.finish()
                        },
                        {
                            loadingDialog.dismiss()
                            showPanguToast(it)
                        }
                    )
                },
                {
                    loadingDialog.dismiss()
                    showPanguToast(it)
                }
            )
            hideSoftInput()
        }
    }

    /**
     * The checks run in order. An empty phone returns false with no toast even when toast is true.
     * A short phone is rejected next, then the captcha.
     */
    private fun checkInput(toast: Boolean = true): Boolean {
        val phone = phoneInput?.getPhoneText()
        if (phone.isNullOrEmpty()) {
            return false
        }
        // Only lengths below 11 fail here, so a 12-character phone passes this check.
        if (phoneInput!!.getPhoneText().length < PHONE_LENGTH) {
            if (toast) {
                showPanguToast(R.string.login_page_check_phone)
            }
            return false
        }
        // toString on a null text yields the string "null", so that value is rejected along with
        // codes shorter than 4 characters.
        val captcha = captchaInput?.text.toString()
        if ("null" == captcha || captcha.length < MIN_CAPTCHA_LENGTH) {
            if (toast) {
                showPanguToast(R.string.login_page_check_captcha)
            }
            return false
        }
        return true
    }

    /**
     * Only the background changes; the button stays clickable either way.
     */
    private fun updateLoginButton(isCheckOk: Boolean) {
        if (isCheckOk) {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_enable)
        } else {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_disable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The token is cleared only for verify type 2 when verification never succeeded. If
        // verification passed but getProfile then failed, the token is kept.
        if (!tokenReceived && captchaVerifyType == 2) {
            // leaving without a verified binding: clear the account token
            PanguAccount.clearAccountToken()
        }
    }

    companion object {
        /**
         * The phone length is used as an exact match for requesting a code but only as a minimum
         * in checkInput. The captcha length is a minimum.
         */
        private const val PHONE_LENGTH = 11
        private const val MIN_CAPTCHA_LENGTH = 4
    }
}
