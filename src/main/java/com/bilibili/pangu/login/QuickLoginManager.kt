/*
 * Every entry point routes from the held activity: goToQuickLogin goes to the SMS sign-in page,
 * and both partner-account calls go to the account security page. The setup, result, permission
 * and finish hooks have empty bodies, and checkNetAndOperator always answers false.
 */
package com.bilibili.pangu.login

import android.app.Activity
import android.content.Intent
import com.bilibili.pangu.base.router.routeToAccountSecurity
import com.bilibili.pangu.base.router.routeToSmsLogin

/**
 * Carrier one-tap sign-in. The carrier SDK is not part of this build, so [checkNetAndOperator]
 * answers that one-tap is unavailable and sign-in goes to the SMS page. Binding and unbinding the
 * partner account happen on the account security page.
 */
class QuickLoginManager(private val activity: Activity, autoFinish: Boolean) {

    fun setupQuickLogin(callback: () -> Unit) {}

    fun goToQuickLogin() {
        routeToSmsLogin(activity)
    }

    fun startBiliOauth() {
        routeToAccountSecurity(activity)
    }

    fun unbindBiliOauth() {
        routeToAccountSecurity(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int) {}

    fun finish() {}

    companion object {
        fun checkNetAndOperator(): Boolean = false
    }
}
