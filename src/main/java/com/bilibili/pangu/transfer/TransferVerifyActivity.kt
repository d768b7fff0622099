/*
 * Confirms a transfer with an SMS code. On creation it reads a token from the launching intent,
 * closes if the token is absent, wires the views and at once asks for a code. Typing six
 * characters enables confirm, which sends the code and token; success returns RESULT_OK, opens the
 * result screen with the same token and finishes. Resend goes through the same sendVerifyCode
 * path, which blocks overlapping requests and starts a 60-second countdown on a main-thread
 * handler. Failures from either request slide an error banner down from above, and a shared
 * runnable hides it three seconds later.
 */
package com.bilibili.pangu.transfer

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.getHandledMessage
import com.bilibili.pangu.base.router.routeToTransferResult
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.shape.ShapeLayout
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.ui.widget.VerificationCodeInput
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.KeyboardHelperKt
import com.bilibili.pangu.base.utils.StringUtilsKt
import com.bilibili.pangu.net.WalletApiService

class TransferVerifyActivity : BaseAppCompatActivity() {

    private lateinit var root: View
    private lateinit var toolbar: View
    private lateinit var ivBack: View
    private lateinit var tvTip: PanguTextView
    private lateinit var verificationCodeInput: VerificationCodeInput
    private lateinit var layoutConfirm: ShapeLayout
    private lateinit var tvResendCode: PanguTextView
    private lateinit var layoutError: View

    private lateinit var tvError: PanguTextView

    private var loadingDialog: Dialog? = null
    private var captchaRequest: PanguRequest? = null
    /**
     * Deadline in epoch seconds for re-enabling resend; set only when a code is sent successfully.
     */
    private var resendDeadline: Long = 0
    /**
     * Holds the intent's token; onCreate finishes the activity when it is empty, so later requests
     * always carry a non-empty value.
     */
    private var token = ""

    /**
     * Bound to the main looper, so the countdown and hide runnables run on the UI thread and may
     * touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every second until the deadline passes. Example: a code sent at second 1000
     * sets the deadline to 1060; at 1003 the label shows 57 and resend stays disabled; from 1060
     * on, the label resets, resend is enabled and posting stops.
     */
    private val resendCountdownRunnable = object : Runnable {
        override fun run() {
            val currentTimeSeconds = System.currentTimeMillis() / 1000
            val deltaTime = resendDeadline - currentTimeSeconds
            if (deltaTime > 0) {
                tvResendCode.isEnabled = false
                tvResendCode.text =
                    getString(R.string.pangu_transfer_verify_resend_verify_code_with_wait_time, deltaTime)
                handler.postDelayed(this, 1000)
            } else {
                tvResendCode.isEnabled = true
                tvResendCode.text = getString(R.string.pangu_transfer_verify_resend_verify_code)
            }
        }
    }

    /**
     * Lazy, so the banner height is read the first time an error is shown, after layout; that
     * height is then fixed for every later run. It moves the banner from -height to 0 over 600 ms.
     */
    private val layoutErrorEnterAnim: ValueAnimator by lazy {
        val height = layoutError.height
        ValueAnimator.ofFloat(-height.toFloat(), 0f).apply {
            duration = 600
            addUpdateListener {
                layoutError.translationY = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                    layoutError.translationY = -height.toFloat()
                    layoutError.visibility = View.VISIBLE
                    // Drops any pending hide, so an error shown while the banner is already up
                    // restarts the three-second wait.
                    handler.removeCallbacks(layoutErrorHideRunnable)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The hide is scheduled only after the banner is fully in place.
                    handler.postDelayed(layoutErrorHideRunnable, 3000)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    /**
     * Reverse of the enter animation, sliding the banner from 0 back up to -height.
     */
    private val layoutErrorExitAnim: ValueAnimator by lazy {
        val height = layoutError.height
        ValueAnimator.ofFloat(0f, -height.toFloat()).apply {
            duration = 600
            addUpdateListener {
                layoutError.translationY = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Offset goes back to 0 while the banner is invisible; the enter animation
                    // sets -height again before showing it.
                    layoutError.translationY = 0f
                    layoutError.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    private val layoutErrorHideRunnable = Runnable {
        layoutErrorExitAnim.start()
    }

    /**
     * Creates the dialog once and reuses it; it cannot be cancelled, so the user cannot dismiss it
     * while a request is pending.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = showLoading().apply { setCancelable(false) }
        } else {
            loadingDialog?.show()
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun bindViews() {
        root = findViewById(R.id.root)
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.iv_back)
        tvTip = findViewById(R.id.tv_tip)
        verificationCodeInput = findViewById(R.id.verification_code)
        layoutConfirm = findViewById(R.id.layout_confirm)
        tvResendCode = findViewById(R.id.tv_resend_code)
        layoutError = findViewById(R.id.layout_error)
        tvError = findViewById(R.id.tv_error)
    }

    private fun setupStatusBar() {
        Bar.run {
            transparentStatusBar(window)
            transparentNavigationBar(window)
            fixStatusBarMargin(toolbar)
            paddingByStatusBar(layoutError)
        }
    }

    private fun setupConfirmButton() {
        // Confirm stays disabled until the input holds exactly six characters.
        layoutConfirm.isEnabled = false
        verificationCodeInput.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // A null Editable compares unequal to 6, so it disables the button.
                layoutConfirm.isEnabled = s?.length == 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        layoutConfirm.setOnClickListener {
            // The request starts before the keyboard is hidden; the loading dialog blocks further
            // taps until a callback dismisses it.
            requestTransfer()
            KeyboardHelperKt.hideKeyboard(verificationCodeInput)
        }
    }

    private fun setupResendButton() {
        tvResendCode.setOnClickListener {
            sendVerifyCode()
            KeyboardHelperKt.showKeyboard(verificationCodeInput)
        }
    }

    private fun showTipText() {
        // Null when there is no user data or phone number. Otherwise the number is masked via
        // replaceCenter with the arguments 3 and 4.
        val phoneNumber = PanguAccount.getUserData()?.phoneNumber?.let { StringUtilsKt.replaceCenter(it, " **** ", 3, 4) }
        val spannableStringBuilder = SpannableStringBuilder("为了保障您的数字资产安全，该流程需短信确认，\n验证码已发送至手机 ")
        val color = ContextCompat.getColor(this, R.color.CR_8358FF)
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(phoneNumber)
        // The span covers only the appended number, from the old end of the text to its new end.
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), start, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvTip.text = SpannedString(spannableStringBuilder)
    }

    private fun setupVerificationCodeInput() {
        KeyboardHelperKt.showKeyboard(verificationCodeInput)
        verificationCodeInput.setOnClickListener {
            KeyboardHelperKt.showKeyboard(verificationCodeInput)
        }
    }

    /**
     * On success it sets the result, routes on with the same token and finishes; on failure it
     * stays on the screen and shows a banner only when getHandledMessage returns text.
     */
    private fun requestTransfer() {
        showLoadingDialog()
        WalletApiService.get().requestTransfer(
            verificationCodeInput.text.toString(),
            token,
            {
                dismissLoadingDialog()
                setResult(RESULT_OK)
                routeToTransferResult(this, token)
                finish()
            },
            {
                dismissLoadingDialog()
                it.getHandledMessage()?.let { message -> showError(message) }
            },
            false
        )
    }

    private fun sendVerifyCode() {
        // Copied to a local so the null check and isRequesting read the same instance.
        val captchaRequest = captchaRequest
        // Ignores taps while an earlier captcha request is still running, so only one request is
        // in flight.
        if (captchaRequest != null && captchaRequest.isRequesting) {
            return
        }
        showLoadingDialog()
        // The returned request is kept so the next call can check whether it is still running.
        this@TransferVerifyActivity.captchaRequest = PanguAccount.sendCaptcha(
            "",
            6,
            {
                dismissLoadingDialog()
                // Sets a deadline 60 seconds ahead; the runnable then counts down from it.
                resendDeadline = System.currentTimeMillis() / 1000 + 60
                handler.post(resendCountdownRunnable)
            },
            {
                dismissLoadingDialog()
                // On failure resend is re-enabled at once, with no countdown.
                tvResendCode.isEnabled = true
                tvResendCode.text = getString(R.string.pangu_transfer_verify_resend_verify_code)
                it.getHandledMessage()?.let { message -> showError(message) }
            },
            false
        )
    }

    private fun showError(message: String) {
        tvError.text = message
        layoutErrorEnterAnim.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_verify)

        // A missing extra becomes an empty string, which the check below treats as invalid.
        this.token = intent.getStringExtra("token").orEmpty()
        if (token.isEmpty()) {
            finish()
            return
        }

        // Views are bound only after the token check, so an early finish skips all setup.
        bindViews()
        setupStatusBar()

        root.setOnClickListener {
            KeyboardHelperKt.hideKeyboard(verificationCodeInput)
        }
        ivBack.setOnClickListener {
            finish()
        }

        showTipText()
        setupVerificationCodeInput()
        setupConfirmButton()
        setupResendButton()
        // The first code is sent as soon as the screen opens, so the tip text saying it was sent
        // is shown alongside the request.
        sendVerifyCode()
    }
}
