/*
 * Shows the confirmed real-name details after verification. It fetches them through
 * PanguAccount.getRealNameInfo and reveals the success layout only when that request succeeds. If
 * the caller passed "from" = "new_assets_alert", it also shows a link that opens the transfer
 * notification screen and closes this one.
 */
package com.bilibili.pangu.login.realname

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToTransferNotification
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.Bar

class RealNameResultActivity : BaseAppCompatActivity() {
    private var realNameText: TextView? = null
    private var idCardText: TextView? = null
    private var receiveText: TextView? = null
    private var successLayout: ConstraintLayout? = null
    private var backButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_result)

        val fromSource = intent.getStringExtra("from")
        successLayout = findViewById(R.id.layout_success)
        realNameText = findViewById(R.id.tv_real_name)
        idCardText = findViewById(R.id.tv_id_card)
        receiveText = findViewById(R.id.tv_receive)

        // For any other source, including a missing extra, the receive text keeps whatever
        // visibility the layout gives it.
        if (fromSource == "new_assets_alert") {
            receiveText?.visibility = View.VISIBLE
            receiveText?.setOnClickListener {
                routeToTransferNotification(this)
                finish()
            }
        }
        backButton = findViewById(R.id.back)
        Bar.transparentStatusBar(window)
        backButton?.setOnClickListener {
            onBackPressed()
        }

        requestUserInfo()
    }

    /**
     * On success, the layout is made visible and the name and number are filled in, each becoming
     * null if the info is null; on failure, only a toast is shown and the success layout is left
     * unchanged.
     */
    fun requestUserInfo() {
        PanguAccount.getRealNameInfo({
            successLayout?.visibility = View.VISIBLE
            realNameText?.text = it?.realName
            idCardText?.text = it?.idCardNumber
        }, {
            showPanguToast(it)
        })
    }
}
