/*
 * Shows the result screen after an asset is received, filling in a count and a receive address
 * from the launching intent's extras and linking to the held item's detail page. onCreate inflates
 * the layout, binds the views, adjusts the bars, wires the back button and then renders the
 * extras. The views must be bound before any later step touches them.
 */
package com.bilibili.pangu

import android.os.Bundle
import android.view.View
import com.bilibili.pangu.base.router.routeToDetail
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.StringUtilsKt

class ReceiveResultActivity : BaseAppCompatActivity() {

    /*------------------------------------------ start view ------------------------------------------*/

    private lateinit var layoutBackDecor: View // 顶部状态栏占位空间
    private lateinit var toolbar: View // 顶栏
    private lateinit var ivBack: View // 顶部返回按钮
    private lateinit var tvAccessDetail: View // 前往访问
    private lateinit var tvAssetsCount: PanguTextView // 资产数量
    private lateinit var tvReceiveAddress: PanguTextView // 接收资产地址

    /*------------------------------------------ end view ------------------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initViews, since the views are looked up in it.
        setContentView(R.layout.activity_receive_result)
        initViews()
        applyStatusBarInsets()
        setupBackButton()
        renderContent()
    }

    private fun initViews() {
        layoutBackDecor = findViewById(R.id.layout_back_decor)
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.iv_back)
        tvAccessDetail = findViewById(R.id.tv_access_detail)
        tvAssetsCount = findViewById(R.id.tv_assets_count)
        tvReceiveAddress = findViewById(R.id.tv_receive_address)
    }

    private fun applyStatusBarInsets() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        // These Bar calls use toolbar and layoutBackDecor, so this step has to run after
        // initViews.
        Bar.fixStatusBarMargin(toolbar)
        Bar.paddingByStatusBar(layoutBackDecor)
    }

    private fun setupBackButton() {
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun renderContent() {
        // Without a hold_id extra no click listener is set, so tapping the access link does
        // nothing.
        intent.getStringExtra(KEY_HOLD_ID)?.let { holdId ->
            tvAccessDetail.setOnClickListener {
                routeToDetail(this, holdId)
            }
        }
        // 设置数量
        tvAssetsCount.text = "x${intent.getStringExtra(KEY_ASSETS_COUNT) ?: "1"}"
        // 设置资产地址
        tvReceiveAddress.text = StringUtilsKt.replaceCenter(intent.getStringExtra(KEY_RECEIVE_ADDRESS) ?: "",
            " ... ", 11, 5)
    }

    companion object {

        /*------------------ start Extra ------------------*/

        private const val KEY_HOLD_ID = "hold_id"
        /**
         * Both extras are read with getStringExtra, so a count stored as an Int reads as null and
         * shows the default x1. A count of "3" shows x3, and a missing address is passed to
         * replaceCenter as an empty string.
         */
        private const val KEY_ASSETS_COUNT = "assets_count"
        private const val KEY_RECEIVE_ADDRESS = "receive_address"

        /*------------------ end Extra ------------------*/

    }

}
