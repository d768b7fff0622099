/*
 * Confirms removal of the account. It shows the signed-in user's phone number and lets the user
 * request a code. Confirm is enabled only once the typed code has at least four characters. A
 * successful code request starts timeCounter, which is attached to the request button, then clears
 * and refocuses the input. A successful unregister shows a toast, routes to the home screen and
 * dismisses the dialog. The view fields and timeCounter are filled in initView, and onDestroy
 * cancels and clears the counter, so the helpers that use !! depend on initView having run first.
 */
package com.bilibili.pangu.about

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.bilibili.droid.InputMethodManagerHelper
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.base.ui.dialog.BaseDialogFragment
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.login.utils.TimeCounter
import tv.danmaku.android.log.BLog

class PanguUnregisterDialog : BaseDialogFragment() {

    init {
        // A stray touch outside the dialog cannot close it in the middle of the flow.
        setCancelableOnTouchOutside(false)
    }

    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var captchaInput: EditText? = null
    private var phoneNumberView: TextView? = null
    private var getCaptchaButton: TextView? = null
    private var timeCounter: TimeCounter? = null

    override fun getDialogViewRes(): Int {
        return R.layout.dialog_unregister
    }

    override fun requestHeight(): Int {
        return dp2px(268, context)
    }

    override fun requestWidth(): Int {
        return dp2px(280, context)
    }

    override fun initView(view: View) {
        // A new counter is built on each initView call, from the application object; onDestroy
        // cancels it.
        timeCounter = TimeCounter(Foundation.instance().app, 60000, 1000)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)
        captchaInput = view.findViewById(R.id.et_captcha)
        getCaptchaButton = view.findViewById(R.id.get_auth_code)
        phoneNumberView = view.findViewById(R.id.tv_phone_number)

        // If there is no user data, null is assigned and the number is left blank.
        phoneNumberView?.text = PanguAccount.getUserData()?.phoneNumber
        timeCounter?.attachTv(getCaptchaButton)

        cancelButton?.setOnClickListener { dismiss() }

        confirmButton?.setOnClickListener {
            // Sends the typed text as it is. The text watcher keeps the button disabled while
            // fewer than four characters are entered.
            PanguAccount.unregister(captchaInput?.text.toString(), {
                PanguToast.makeText(
                    requireContext(),
                    getString(R.string.pangu_dialog_unregister_success)
                )
                        .show()
                // Routes home only if the fragment still has a context when the callback runs.
                context?.let {
                    routeToHomeMain(it)
                }
                dismiss()
            }, {
            })
        }

        getCaptchaButton?.setOnClickListener {
            // The keyboard is hidden right after the request is made; clearCaptchaInput shows it
            // again once sending succeeds.
            sendCaptcha()
            InputMethodManagerHelper.hideSoftInput(
                context,
                captchaInput,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }

        captchaInput?.setOnKeyListener { _, _, event ->
            handleEnterKey(event)
        }

        captchaInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Example: with "123" typed, confirm stays disabled and setShouldRecover gets
                // false; the fourth character switches both to true.
                if ((captchaInput?.text?.length ?: 0) >= 4) {
                    timeCounter?.setShouldRecover(true)
                    setConfirmEnabled(true)
                } else {
                    timeCounter?.setShouldRecover(false)
                    setConfirmEnabled(false)
                }
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Not Use
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    private fun sendCaptcha() {
        PanguAccount.sendCaptcha("",
            7,
            {
                timeCounter?.start()
                clearCaptchaInput()
            },
            {
                BLog.e("send captcha fail", it)
            })
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        // The !! requires initView to have bound confirmButton; the text colour changes together
        // with isEnabled.
        val button = confirmButton!!
        if (enabled) {
            button.setTextColor(button.resources.getColor(R.color.CR_8358FF))
            button.isEnabled = true
        } else {
            button.setTextColor(button.resources.getColor(R.color.CR_4D8358FF))
            button.isEnabled = false
        }
    }

    private fun handleEnterKey(event: KeyEvent): Boolean {
        // Consumes only Enter events, hiding the keyboard; returning false lets every other key
        // reach the field.
        if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManagerHelper.hideSoftInput(
                context,
                captchaInput,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            return true
        }
        return false
    }

    private fun clearCaptchaInput() {
        // Runs only after a code is sent, so the user types the new code into an empty, focused
        // field with the keyboard requested.
        captchaInput!!.setText("")
        captchaInput!!.requestFocus()
        InputMethodManagerHelper.showSoftInput(
            context,
            captchaInput,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the counter from updating the button after the dialog is gone, and drops the
        // reference so it is not reused.
        timeCounter?.cancel()
        timeCounter = null
    }
}
