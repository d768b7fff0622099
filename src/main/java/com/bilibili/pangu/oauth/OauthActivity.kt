/*
 * Runs the authorization screen that a third-party app opens for a result, to get an authorization
 * code for the signed-in account. onCreate checks policy consent and the client id, package name
 * and signature from the intent. It then chains loadUserInfo, checkOauthStatus and
 * requestAuthInfo, which share one loading dialog and either jump straight to a code when the
 * client is already authorized or render the app, scopes and agreement for the user to confirm.
 * Every code passes through handleAuthCode, which may first demand a bilibili binding. Each exit
 * goes through finishWithResult with a numeric code, except success, which returns RESULT_OK
 * carrying the code.
 */
package com.bilibili.pangu.oauth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.ActivityTaskRecorder
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.base.utils.startLaunchActivity
import com.bilibili.pangu.oauth.api.OauthApiService
import com.bilibili.pangu.oauth.data.AuthInfo
import com.bilibili.pangu.policy.isUserAgreePolicy
import com.bilibili.pangu.support.usePanguStyle
import com.bilibili.pangu.widget.UserAvatarView
import kotlin.properties.Delegates

class OauthActivity : BaseAppCompatActivity() {

    /**
     * Reading this before parseIntent assigns it throws IllegalStateException; it decides whether
     * handleAuthCode requires a bilibili binding before returning a code.
     */
    private var verifyBindBilibili: Boolean by Delegates.notNull()

    private lateinit var toolbar: View
    private lateinit var backButton: View
    private lateinit var thirdAppLogo: BiliImageView
    private lateinit var thirdAppName: PanguTextView
    private lateinit var avatar: UserAvatarView
    private lateinit var userName: PanguTextView
    private lateinit var permissionList: RecyclerView
    private lateinit var layoutConfirm: View
    private lateinit var checkbox: CheckBox
    private lateinit var agreementText: PanguTextView
    private lateinit var groupConfirm: Group

    /**
     * Each falls back to an empty string when its extra is absent, and isArgsValid rejects empty
     * values.
     */
    private lateinit var clientId: String
    private lateinit var targetPackageName: String
    private lateinit var signature: String
    /**
     * Launches BiliBindActivity; its result decides whether the stored authCode is returned.
     */
    private lateinit var biliBindLauncher: ActivityResultLauncher<Intent>

    /**
     * Set only after auth info renders; until then neither the checkbox nor the confirm button can
     * enable authorization.
     */
    private var infoLoaded: Boolean = false
    /**
     * Shown by loadUserInfo and dismissed by whichever callback ends the request chain, so it
     * stays up across the profile, status and info calls.
     */
    private var loadingDialog: Dialog? = null
    private lateinit var permissionAdapter: PermissionRvAdapter
    /**
     * Kept in a field so the binding launcher's callback, which runs later, can still return the
     * code.
     */
    private var authCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without policy consent the launch screen takes over and the caller gets result 3 before
        // any view or argument work.
        if (!isUserAgreePolicy()) {
            startLaunchActivity()
            finishWithResult(3)
            return
        }
        parseIntent()
        // The views are only inflated after this check, so every lateinit view stays unset on this
        // early exit.
        if (!isArgsValid()) {
            finishWithResult(2)
            return
        }
        setContentView(R.layout.activity_oauth)
        // Registered during onCreate because AndroidX requires launchers to be registered before
        // the activity reaches STARTED.
        biliBindLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    finishWithAuthCode()
                } else {
                    // Any non-OK result from the binding screen, including a cancel, is passed
                    // back to the caller unchanged.
                    finishWithResult(result.resultCode)
                }
            }
        initViews()
        loadUserInfo()
    }

    private fun parseIntent() {
        clientId = intent.getStringExtra(KEY_CLIENT_ID) ?: ""
        targetPackageName = intent.getStringExtra(KEY_PACKAGE_NAME) ?: ""
        signature = intent.getStringExtra(KEY_SIGNATURE) ?: ""
        verifyBindBilibili = intent.getBooleanExtra(KEY_VERIFY_BILI, false)
        intent.getStringExtra(KEY_PHONE_NUMBER)
    }

    private fun initViews() {
        findViews()
        setupBars()
    }

    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        backButton = findViewById(R.id.iv_back)
        thirdAppLogo = findViewById(R.id.iv_third_app_logo)
        thirdAppName = findViewById(R.id.tv_third_app_name)
        avatar = findViewById(R.id.iv_avatar)
        userName = findViewById(R.id.tv_user_name)
        permissionList = findViewById(R.id.rv_permissions)
        layoutConfirm = findViewById(R.id.layout_confirm)
        checkbox = findViewById(R.id.checkbox)
        agreementText = findViewById(R.id.tv_agreement)
        groupConfirm = findViewById(R.id.group_confirm)
    }

    private fun setupBars() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(toolbar)
        Bar.fixNavBarMargin(checkbox)
        // Back goes through onBackPressed so it ends with result 1 like the system back action.
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun loadUserInfo() {
        // A logged-out user is sent home with result 3 rather than being asked to log in here.
        if (PanguAccount.isLogin()) {
            loadingDialog = showLoading()
            // The dialog is not dismissed on success, because checkOauthStatus or requestAuthInfo
            // closes it once their own request finishes.
            OauthApiService.get().getProfile(
                onSuccess = {
                    showUserInfo(it)
                    checkOauthStatus()
                },
                onTokenInvalid = {
                    loadingDialog?.dismiss()
                    exitToHome()
                },
                onFail = {
                    loadingDialog?.dismiss()
                    it.toast()
                    finishWithResult(4)
                }
            )
        } else {
            loadingDialog?.dismiss()
            exitToHome()
        }
    }

    private fun checkOauthStatus() {
        OauthApiService.get().checkOauthStatus(
            clientId,
            {
                // An already-authorized client skips the consent UI and goes straight to code
                // handling.
                if (it.alreadyAuthed) {
                    loadingDialog?.dismiss()
                    handleAuthCode(it.code)
                } else {
                    requestAuthInfo()
                }
            },
            {
                // A failed status check falls back to showing the consent UI instead of aborting.
                requestAuthInfo()
            },
            false
        )
    }

    private fun requestAuthInfo() {
        OauthApiService.get().getAuthInfo(
            clientId,
            {
                // updateConfirmState must run after renderOauthInfo, because it reads the checkbox
                // state that rendering sets and unlocks the listeners rendering installs.
                renderOauthInfo(it)
                updateConfirmState()
                loadingDialog?.dismiss()
            },
            {
                loadingDialog?.dismiss()
                finishWithResult(5)
            },
            true
        )
    }

    private fun showUserInfo(userData: UserData) {
        avatar.load(userData.profile?.avatar)
        userName.text = userData.profile?.nickName
    }

    /**
     * With a null callingPackage the package comparison is skipped and only the three non-empty
     * checks apply.
     */
    private fun isArgsValid(): Boolean {
        return clientId.isNotEmpty()
                && targetPackageName.isNotEmpty()
                && signature.isNotEmpty()
                // Only a caller awaiting a result gets the code, so it must be the app named.
                && (callingPackage == null || targetPackageName == callingPackage)
    }

    private fun renderOauthInfo(oauthInfo: AuthInfo) {
        BiliImageLoader.with(this)
            .url(oauthInfo.app?.icon)
            .usePanguStyle()
            .into(thirdAppLogo)

        thirdAppName.text = oauthInfo.app?.name

        // doOauth later reads selectedScopes from this adapter; the confirm listener that calls
        // doOauth is installed further down in this method, so the adapter is always set first.
        permissionAdapter = PermissionRvAdapter(oauthInfo.scopes)
        permissionList.adapter = permissionAdapter
        permissionList.layoutManager = LinearLayoutManager(this)
        permissionList.addItemDecoration(SpaceItemDecoration(14.dp2px(this)))

        oauthInfo.agreement?.str?.let { str ->
            val linkColor = ContextCompat.getColor(this, R.color.CR_343434)
            SpannableString(str).apply {
                oauthInfo.agreement?.match?.forEach { match ->
                    val index = str.indexOf(match.name)
                    if (index != -1) {
                        setSpan(
                            ForegroundColorSpan(linkColor),
                            index,
                            index + match.name.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(object : ClickableSpan() {
                            // Left empty so the default link color and underline are not applied,
                            // leaving the ForegroundColorSpan color visible.
                            override fun updateDrawState(ds: TextPaint) {
                            }

                            override fun onClick(widget: View) {
                                routeToWeb(match.url)
                            }
                        }, index, index + match.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                agreementText.text = this
                // Without LinkMovementMethod the ClickableSpan would never receive taps.
                agreementText.movementMethod = LinkMovementMethod.getInstance()
                agreementText.highlightColor =
                    ContextCompat.getColor(this@OauthActivity, R.color.CR_44999999)
            }
        }

        // Set before the listener is attached, so this initial value does not trigger it;
        // updateConfirmState applies the matching alpha.
        checkbox.isChecked = oauthInfo.agreement?.isSelect ?: false
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && infoLoaded) {
                setConfirmEnabled(true)
            } else {
                setConfirmEnabled(false)
            }
        }
        // The button stays clickable while dimmed; a tap without consent shows the agreement's
        // checkNotify message instead of authorizing.
        layoutConfirm.setOnClickListener {
            if (infoLoaded && checkbox.isChecked) {
                doOauth()
            } else {
                oauthInfo.agreement?.checkNotify?.let {
                    showPanguToast(it)
                }
            }
        }

        // The confirm area only appears once auth info has rendered.
        groupConfirm.visibility = View.VISIBLE
    }

    private fun doOauth() {
        // Sends the user's selected scopes with the caller's package name and signature; success
        // goes through the same handleAuthCode path as an already-authorized client.
        OauthApiService.get().oauth(
            clientId,
            permissionAdapter.selectedScopes,
            targetPackageName,
            signature,
            {
                handleAuthCode(it.code)
            },
            null,
            false
        )
    }

    private fun updateConfirmState() {
        infoLoaded = true
        setConfirmEnabled(checkbox.isChecked)
    }

    /**
     * Only changes alpha, as a visual hint; the click listener itself checks infoLoaded and the
     * checkbox.
     */
    private fun setConfirmEnabled(enable: Boolean) {
        if (enable) {
            layoutConfirm.alpha = 1f
        } else {
            layoutConfirm.alpha = 0.3f
        }
    }

    private fun handleAuthCode(authCode: String?) {
        this.authCode = authCode
        if (verifyBindBilibili) {
            // Uses the cached user data, so only a bilibili value of exactly 1 counts as bound.
            val bindBilibili = PanguAccount.getUserData()?.thirdPartBind?.bilibili == 1
            if (bindBilibili) {
                finishWithAuthCode()
            } else {
                biliBindLauncher.launch(Intent(this, BiliBindActivity::class.java))
            }
        } else {
            finishWithAuthCode()
        }
    }

    private fun finishWithAuthCode() {
        // A local copy lets the null check smart-cast the mutable property.
        val authCode = authCode
        if (authCode.isNullOrEmpty()) {
            // A missing or empty code ends with result 8 instead of an OK result with no code.
            finishWithResult(8)
        } else {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(KEY_AUTH_CODE, authCode)
            })
            finish()
        }
    }

    private fun finishWithResult(resultCode: Int, errMsg: String? = null) {
        // Without a message, only the result code is set and no data intent is attached.
        if (errMsg.isNullOrEmpty()) {
            setResult(resultCode)
        } else {
            setResult(resultCode, Intent().apply {
                putExtra(KEY_ERROR_MESSAGE, errMsg)
            })
        }
        finish()
    }

    override fun onBackPressed() {
        finishWithResult(1)
    }

    private fun exitToHome() {
        val activitiesCount = ActivityTaskRecorder.INSTANCE.activitiesCount
        // When this is the only activity recorded in the task, the app is started from its launch
        // screen; otherwise the home screen is routed to. Either way the caller gets result 3.
        if (activitiesCount <= 1) {
            startLaunchActivity()
        } else {
            routeToHomeMain()
        }
        finishWithResult(3)
    }

    /**
     * These extra names are the contract with calling apps for both the request and the returned
     * code or error message.
     */
    private companion object {
        private const val KEY_CLIENT_ID = "client_id"
        private const val KEY_PACKAGE_NAME = "package_name"
        private const val KEY_SIGNATURE = "signature"
        private const val KEY_PHONE_NUMBER = "phone_number"
        private const val KEY_VERIFY_BILI = "verify_bili"
        private const val KEY_AUTH_CODE = "auth_code"
        private const val KEY_ERROR_MESSAGE = "error_message"
    }
}
