/*
 * Shows the account's phone number and third-party bind state. Its rows lead to phone unbinding,
 * binding or unbinding, and account unregistration. The OAuth manager created in setupViews
 * carries out binding and unbinding, receives activity results forwarded from here, and is
 * finished in onDestroy. Both texts are refreshed on each account-info update through an observer
 * subscribed in setupViews and unsubscribed in onDestroy. The bind text is also read again after
 * any activity result.
 */
package com.bilibili.pangu.home.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bilibili.pangu.R
import com.bilibili.pangu.about.PanguUnregisterDialog
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic
import com.bilibili.pangu.base.router.routeToUnBindPhone
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.dialog.PanguDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.login.oauth.BiliOauthManager

class AccountSecurityActivity : BaseAppCompatActivity() {

    companion object {
        private const val TAG = "AccountSecurityActivity"
    }

    private var backButton: View? = null
    private var phoneNumberText: PanguTextView? = null
    private var bilibiliBindText: PanguTextView? = null

    private var oauthManager: BiliOauthManager? = null

    private var accountObserver: AccountObserver? = null

    /**
     * Counts as bound only when the flag is exactly 1. A missing user, missing bind data or any
     * other value reads as unbound.
     */
    private fun bindStatusText(): String {
        val isBind = PanguAccount.getUserData()?.thirdPartBind?.bilibili == 1
        return if (isBind) {
            getString(R.string.pangu_account_security_status_bind)
        } else {
            getString(R.string.pangu_account_security_status_unbind)
        }
    }

    private fun setupViews() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(findViewById(R.id.toolbar))

        backButton = findViewById(R.id.back)
        backButton?.setOnClickListener {
            onBackPressed()
        }

        val layoutPhone: ConstraintLayout = findViewById(R.id.layout_bind_phone)
        layoutPhone.setOnClickListener {
            routeToUnBindPhone(this)
        }

        // Created before any row can be clicked, so the bind row has a manager both for starting
        // OAuth and for the unbind dialog.
        oauthManager = BiliOauthManager(this, false)

        val layoutBilibili: ConstraintLayout = findViewById(R.id.layout_bind_bilibili)
        layoutBilibili.setOnClickListener {
            // The flag is read again at click time rather than taken from the displayed text, so a
            // change since setup still picks the right action.
            val isBind = PanguAccount.getUserData()?.thirdPartBind?.bilibili == 1
            if (isBind) {
                UnbindBiliDialog(this, oauthManager).show()
            } else {
                oauthManager?.startOauth()
            }
        }

        val layoutUnregister: ConstraintLayout = findViewById(R.id.layout_unregister)
        layoutUnregister.setOnClickListener {
            PanguUnregisterDialog().show(supportFragmentManager, TAG)
        }

        phoneNumberText = findViewById(R.id.tv_phone_number)
        phoneNumberText?.text = PanguAccount.getUserData()?.phoneNumber
        bilibiliBindText = findViewById(R.id.tv_bilibili_bind)
        bilibiliBindText?.text = bindStatusText()
        val observer = object : AccountObserver {
            // Other topics are ignored. Only account-info updates redraw the two texts.
            override fun onChange(topic: Topic, id: String?) {
                when (topic) {
                    Topic.ACCOUNT_INFO_UPDATE -> {
                        bilibiliBindText?.text = bindStatusText()
                        phoneNumberText?.text = PanguAccount.getUserData()?.phoneNumber
                    }
                    else -> {
                    }
                }
            }
        }
        // Keeping this instance in a field lets onDestroy unsubscribe exactly the observer that
        // was registered.
        accountObserver = observer
        PanguAccount.subscribe(Topic.ACCOUNT_INFO_UPDATE, observer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The superclass handles the result first, then the OAuth manager. After that the bind
        // text is read again so it shows the flag as it now stands.
        oauthManager?.onActivityResult(requestCode, resultCode, data)
        bilibiliBindText?.text = bindStatusText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        oauthManager?.finish()
        // Unsubscribing drops the account store's hold on this observer, which captures this
        // activity's text views.
        accountObserver?.let { PanguAccount.unsubscribe(Topic.ACCOUNT_INFO_UPDATE, it) }
        accountObserver = null
    }

    /**
     * Confirm asks the manager to unbind and then closes the dialog, while cancel only closes it.
     * Touches outside are ignored, so only the two buttons end the dialog. With a null manager,
     * confirm just closes it.
     */
    class UnbindBiliDialog(context: Context, var biliOauthManager: BiliOauthManager?) : PanguDialog(context, R.layout.dialog_unbind_bili) {

        private val confirmButton = findViewById<View>(R.id.btn_confirm)
        private val cancelButton = findViewById<View>(R.id.btn_cancel)

        init {
            setCanceledOnTouchOutside(false)
            cancelButton.setOnClickListener {
                dismiss()
            }
            confirmButton.setOnClickListener {
                biliOauthManager?.unbind()
                dismiss()
            }
        }
    }
}
