/*
 * Screen that confirms the user's currently bound phone with a captcha before sending them to the
 * bind-phone screen. onCreate inflates the layout, initView looks up the views, shows the number
 * and wires the clicks, and setListeners then hooks the captcha field. Tapping the get-code text
 * calls PanguAccount.sendCaptcha; on success it starts the countdown and refocuses an emptied
 * input. Submitting checks the length, then calls PanguAccount.captchaVerify, which routes on to
 * binding and finishes this screen.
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
import com.bilibili.pangu.base.router.routeToBindPhone
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.login.LoginButton
import com.bilibili.pangu.login.hideSoftInput
import com.bilibili.pangu.login.utils.TimeCounter
import tv.danmaku.android.log.BLog

internal class UnbindPhoneActivity : BaseAppCompatActivity() {

    private var phoneNumberText: TextView? = null

    private var captchaInput: EditText? = null

    private var submitButton: LoginButton? = null

    private var getAuthCodeText: TextView? = null

    private var timeCounter: TimeCounter? = null

    private var captchaRequested = false

    private fun checkInput(showError: Boolean = true): Boolean {
        var result = true
        // If the field is null, the safe call gives null and toString turns it into "null", which
        // the first test rejects. Otherwise any text shorter than MIN_CAPTCHA_LENGTH fails: "123"
        // fails, while "1234" passes.
        if (captchaInput?.text.toString() == "null" || captchaInput?.text.toString().length < MIN_CAPTCHA_LENGTH) {
            result = false
        }
        // The text watcher passes false, so typing only changes the button look, and a toast
        // appears only on an explicit submit.
        if (showError && !result) {
            showPanguToast(this, R.string.login_page_check_captcha)
        }
        return result
    }

    private fun clearAndFocusCaptcha() {
        captchaInput!!.setText("")
        captchaInput!!.requestFocus()
        InputMethodManagerHelper.showSoftInput(this, captchaInput!!, 1)
    }

    private fun initView() {
        submitButton = findViewById(R.id.submit)
        submitButton?.setText(R.string.pangu_bind_phone_next)
        phoneNumberText = findViewById(R.id.tv_phone_number)
        captchaInput = findViewById(R.id.et_captcha)
        getAuthCodeText = findViewById(R.id.get_auth_code)

        // The counter is attached to the get-code text, so it drives that view during the
        // countdown started after a successful send.
        timeCounter = TimeCounter(Foundation.instance().app, 60000, 1000).apply {
            attachTv(getAuthCodeText)
        }

        // Show the bound phone number split into 3-4-rest digit groups
        phoneNumberText?.apply {
            val phoneNumber = PanguAccount.getUserData()?.phoneNumber
            // For example, "13812345678" shows as "138 1234 5678"; substring(3, 7) needs a number
            // of at least seven characters.
            text = "${phoneNumber?.substring(0, 3)} ${phoneNumber?.substring(3, 7)} ${phoneNumber?.substring(7)}"
        }
        submitButton!!.setOnClickListener {
            if (checkInput()) {
                submitCaptcha(captchaInput?.text.toString())
                hideSoftInput()
            }
        }

        getAuthCodeText!!.setOnClickListener {
            captchaRequested = true
            sendCaptcha("")
            hideSoftInput()
        }

        findViewById<View>(R.id.close).setOnClickListener { finish() }

        Bar.transparentStatusBar(window)

        timeCounter?.setShouldRecover(true)
        getAuthCodeText!!.isEnabled = true
    }

    private fun sendCaptcha(captcha: String) {
        // Only success starts the countdown and clears the field; a failure is just logged, so the
        // get-code text stays usable for another try.
        PanguAccount.sendCaptcha(captcha, 3, {
            timeCounter?.start()
            clearAndFocusCaptcha()
        }, {
            BLog.e("send captcha fail", it)
        })
    }

    private fun setListeners() {
        captchaInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // Only the background changes here; the button stays clickable, and a click runs
                // checkInput again with a toast.
                val checkResult = checkInput(false)
                updateButtonBackground(checkResult)
            }
        })

        captchaInput!!.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (checkInput()) {
                        submitCaptcha(captchaInput?.text.toString())
                        hideSoftInput()
                    }
                    // Done is consumed even when the input is invalid, so the keyboard stays open
                    // for correction; other actions return false for default handling.
                    return@setOnEditorActionListener true
                }
                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }

    }

    private fun updateButtonBackground(checkResult: Boolean) {
        if (checkResult) {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_enable)
        } else {
            submitButton!!.setBackgroundResource(R.drawable.shape_corners_login_disable)
        }
    }

    private fun submitCaptcha(captcha: String) {
        // Clicks are blocked while the request runs so the captcha is not sent twice; both
        // callbacks restore clickability and hide the progress.
        submitButton?.isClickable = false
        submitButton?.showProgress()
        PanguAccount.captchaVerify("", captcha, 3, {
            submitButton?.isClickable = true
            submitButton?.hideProgress()
            routeToBindPhone(this)
            // Finishing after routing removes this screen from the back stack.
            finish()
        }, {
            showPanguToast(it)
            submitButton?.isClickable = true
            submitButton?.hideProgress()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because its findViewById calls need these views.
        setContentView(R.layout.layout_unbind_phone)
        initView()
        // This runs after initView, because it dereferences captchaInput with !!, which initView
        // assigns.
        setListeners()
    }

    companion object {
        private const val MIN_CAPTCHA_LENGTH = 4
    }
}
