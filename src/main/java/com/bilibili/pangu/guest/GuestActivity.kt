/*
 * Entry screen for visiting a shared showroom. It reads the address and user_id extras and stops
 * early when there is no address or when the id is the signed-in account's. Otherwise it wires a
 * GuestDataLoader to a GuestViewController and starts loading.
 */
package com.bilibili.pangu.guest

import android.os.Bundle
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToHome
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast

class GuestActivity : BaseAppCompatActivity() {
    private lateinit var dataLoader: GuestDataLoader
    private lateinit var viewController: GuestViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_guest, null, false)
        setContentView(view)

        val address = intent?.getStringExtra("address")
        // 分享的链接判断是否为展厅主的链接
        val mid = intent?.getStringExtra("user_id")
        // Returns before the lateinit fields are set, so nothing after this point may touch them
        // on this path.
        if (address.isNullOrEmpty()) {
            // 没有address参数，直接退出
            finish()
            return
        }

        // The ids are compared as strings, so a missing user_id never matches. A match shows a
        // toast and routes home.
        if (mid == PanguAccount.getMid().toString()) {
            showPanguToast(this, R.string.pangu_qrcode_scan_toast_is_mine)
            routeToHome(this)
            return
        }

        dataLoader = GuestDataLoader(address)
        viewController = GuestViewController(this)
        // attach must run before startLoad, because showLoading uses views found in attach.
        viewController.attach(view)
        dataLoader.bindViewController(viewController)
        dataLoader.startLoad()
    }
}
