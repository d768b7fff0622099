/*
 * Shows the about screen. onCreate binds the views, pads the toolbar and version text around
 * transparent system bars, wires the back, policy and update rows, and then starts a silent
 * version check that only shows or hides the update badge. A tap on the update row runs the same
 * check with a loading dialog. That check either opens the returned app link in a browser or shows
 * a toast saying the app is current. versionRequest holds only the tapped request, so taps made
 * while it is still requesting are ignored.
 */
package com.bilibili.pangu.about

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToBrowser
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.net.WalletApiService

@Suppress("MemberVisibilityCanBePrivate")
class AboutActivity : BaseAppCompatActivity() {

    private lateinit var ivBack: View
    private lateinit var tvVersion: PanguTextView
    private lateinit var layoutUserPolicy: View
    private lateinit var layoutPrivacyPolicy: View
    private lateinit var layoutCheckUpdate: View
    private lateinit var badgeUpdateNotice: View
    private var loadingDialog: Dialog? = null

    /**
     * Only the tapped check is stored here; the silent check's return value is discarded, so it
     * never blocks a tap.
     */
    private var versionRequest: PanguRequest? = null

    private fun bindViews() {
        ivBack = findViewById(R.id.iv_back)
        tvVersion = findViewById(R.id.tv_version)
        layoutUserPolicy = findViewById(R.id.layout_user_policy)
        layoutPrivacyPolicy = findViewById(R.id.layout_privacy_policy)
        layoutCheckUpdate = findViewById(R.id.layout_check_update)
        badgeUpdateNotice = findViewById(R.id.badge_update_notice)
    }

    /**
     * When silent is true, only the badge changes and a failure is ignored. When false, the guard
     * on versionRequest stops a second tap from starting another request while one is in flight.
     */
    private fun requestVersionCheck(silent: Boolean) {
        if (silent) {
            WalletApiService.get().checkVersion(
                { info ->
                    // 1030010 is the version code of this build
                    if (info.newestVersion > 1030010) {
                        badgeUpdateNotice.visibility = View.VISIBLE
                    } else {
                        badgeUpdateNotice.visibility = View.GONE
                    }
                },
                {},
                false
            )
        } else if (versionRequest?.isRequesting != true) {
            // Kept in a field so both the success and failure callbacks can dismiss it.
            loadingDialog = showLoading(this)
            versionRequest = WalletApiService.get().checkVersion(
                { info ->
                    loadingDialog?.dismiss()
                    // Example: a newest version of 1030011 passes this test, so the badge appears
                    // and the app link opens.
                    if (info.newestVersion > 1030010) {
                        badgeUpdateNotice.visibility = View.VISIBLE
                        routeToBrowser(this, info.appLink)
                    } else {
                        badgeUpdateNotice.visibility = View.GONE
                        showPanguToast(R.string.pangu_about_toast_is_up_to_date)
                    }
                },
                { loadingDialog?.dismiss() },
                true
            )
        }
    }

    private fun setupSystemBars() {
        Bar.run {
            transparentStatusBar(window)
            fixStatusBarMargin(findViewById(R.id.toolbar))
            transparentNavigationBar(window)
            fixNavBarMargin(tvVersion)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        bindViews()
        // Must follow bindViews, because setupSystemBars reads the lateinit tvVersion and would
        // throw if it were not yet assigned.
        setupSystemBars()

        ivBack.setOnClickListener { onBackPressed() }
        tvVersion.text = getString(R.string.pangu_about_version, "1.3.0")
        layoutUserPolicy.setOnClickListener {
            routeToWeb("https://www.site.example/blackboard/app/activity-6UTy7Ht63Y.html")
        }
        layoutPrivacyPolicy.setOnClickListener {
            routeToWeb("https://www.site.example/blackboard/app/activity-COkxWPy6pa.html")
        }
        layoutCheckUpdate.setOnClickListener {
            requestVersionCheck(false)
        }

        // Runs last, after badgeUpdateNotice is bound, because its callback writes to that view.
        requestVersionCheck(true)
    }
}
