/*
 * Shows a screen with a back button and a bind row. Tapping the row creates a BiliOauthManager and
 * starts its flow, and the activity finishes with RESULT_OK once the bind callback fires. Going
 * back finishes with RESULT_FIRST_USER instead. onCreate must set the layout before initViews, and
 * initViews must run before the status bar setup and click wiring, because both read the lateinit
 * views. Activity results and destruction are forwarded to the current manager.
 */
package com.bilibili.pangu.oauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.login.oauth.BiliOauthCallback
import com.bilibili.pangu.login.oauth.BiliOauthManager

/**
 * 绑定 B 站账号
 */
class BiliBindActivity: BaseAppCompatActivity() {

    private lateinit var toolbar: View
    private lateinit var ivBack: View

    private lateinit var layoutBindBilibili: View

    /**
     * Holds the manager from the latest tap so onActivityResult and onDestroy can reach it; it
     * stays null until the row is first tapped.
     */
    private var oauthManager: BiliOauthManager? = null

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.iv_back)
        layoutBindBilibili = findViewById(R.id.layout_bind_bilibili)
    }

    private fun initActions() {
        ivBack.setOnClickListener { onBackPressed() }
        layoutBindBilibili.setOnClickListener {
            val manager = BiliOauthManager(this, false, false)
            oauthManager = manager
            manager.oauthCallback = object : BiliOauthCallback {
                override fun onBindSuccess() {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            manager.startOauth()
        }
    }

    private fun setupStatusBar() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        oauthManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back reports RESULT_FIRST_USER, so the caller can tell leaving without binding apart
        // from the RESULT_OK of a successful bind.
        setResult(Activity.RESULT_FIRST_USER)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oauth_bind_bili)
        initViews()
        setupStatusBar()
        initActions()
    }

    override fun onDestroy() {
        super.onDestroy()
        oauthManager?.finish()
    }
}
