/*
 * Puts login, logout, real-name and bilibili-binding actions behind IAccountController for one
 * Activity. bind must be called first: it stores the activity and creates the QuickLoginManager
 * that nearly every other method uses. login picks quick login when QuickLoginManager's
 * network-and-operator check passes and falls back to SMS login otherwise. The host forwards
 * activity and permission results here and calls release when it is destroyed.
 */
package com.bilibili.pangu.home

import android.app.Activity
import android.content.Intent
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeToAuth
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.router.routeToSmsLogin
import com.bilibili.pangu.login.QuickLoginManager

class AccountController : IAccountController {

    private lateinit var activity: Activity
    private lateinit var quickLoginManager: QuickLoginManager

    fun bind(activity: Activity) {
        this.activity = activity
        quickLoginManager = QuickLoginManager(activity, false)
        quickLoginManager.setupQuickLogin {}
    }

    override fun bindBili() {
        quickLoginManager.startBiliOauth()
    }

    /**
     * Only login checks nothing first, so callers that may already be logged in should use this
     * method instead.
     */
    override fun checkAndLogin() {
        if (!PanguAccount.isLogin()) {
            login()
        }
    }

    override fun goToRealName() {
        routeToAuth(activity)
    }

    override fun login() {
        val checkNetAndOperator = QuickLoginManager.checkNetAndOperator()
        if (checkNetAndOperator) {
            quickLoginManager.goToQuickLogin()
        } else {
            activity.routeToSmsLogin()
        }
    }

    override fun logout() {
        // The first callback sends the user to the home main page. The second does nothing.
        PanguAccount.logout(
            { activity.routeToHomeMain() },
            { }
        )
    }

    override fun unbindBili() {
        quickLoginManager.unbindBiliOauth()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        quickLoginManager.onActivityResult(
            requestCode, resultCode, data
        )
    }

    fun onRequestPermissionsResult(requestCode: Int) {
        quickLoginManager.onRequestPermissionsResult(requestCode)
    }

    fun release() {
        quickLoginManager.finish()
    }
}
