/*
 * Runs a third-party OAuth flow from an Activity and turns the returned code into a bind or login
 * with PanguAccount, and also offers unbinding. startOauth stores the platform in the shared
 * companion field, then launches OAuthManager. The host forwards activity results through
 * onActivityResult. onGetCode binds when a user is already logged in and logs in otherwise, then
 * refreshes the profile. A loading dialog covers each network step.
 */
package com.bilibili.pangu.login.oauth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.bilibili.lib.accountoauth.OAuthManager
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.foundation.PanguEnv
import com.bilibili.pangu.base.foundation.PanguEnvManager
import com.bilibili.pangu.base.router.routeToBindPhone
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.ui.dialog.showLoading
import com.bilibili.pangu.base.ui.showPanguToast
import tv.danmaku.android.log.BLog

class BiliOauthManager constructor(
    var context: Activity,
    var autoFinish: Boolean = true,
    var endBackHome: Boolean = true
) {
    /**
     * The client id depends on the current environment, and the package name comes from the
     * application rather than the Activity.
     */
    private val oauthManager = OAuthManager(context, CLIENT_ID, Foundation.instance().app.packageName)
    /**
     * Every call goes through ?., so while this is null the events are dropped.
     */
    var oauthCallback: BiliOauthCallback? = null

    companion object {
        private const val TAG = "BiliOauthManager"

        /**
         * UAT and PRE share one client id and PROD uses the other; the value is fixed when the
         * companion first initialises.
         */
        private val CLIENT_ID =
            when (PanguEnvManager.getCurrent()) {
                PanguEnv.UAT, PanguEnv.PRE -> {
                    "27c90d799eb44ef2"
                }
                PanguEnv.PROD -> {
                    "91ad42a4646a4199"
                }
            }

        /**
         * This lives in the companion, so every instance shares it. startOauth overwrites it and
         * the callback reads it later, so the last call wins.
         */
        var thirdPlatform = 1
    }

    fun finish() {
        oauthManager.finish()
    }

    init {
        oauthManager.setOAuthCallback(object : OAuthManager.IOauthCallback {
            override fun onGetCode(code: String, msg: String) {
                // An empty code or the cancel message counts as a failure: a toast is shown,
                // onOauthFailed fires and no request is made.
                if (code.isEmpty() || msg == "oauth cancel by app") {
                    context.showPanguToast(R.string.pangu_bind_phone_fail);
                    oauthCallback?.onOauthFailed()
                } else {

                    // This fires as soon as a code arrives, before the bind or login request has
                    // answered.
                    oauthCallback?.onOauthSuccess()
                    val loadingDialog = showLoading(context)
                    if (PanguAccount.isLogin()) {
                        //绑定流程
                        PanguAccount.oauthBind(code, thirdPlatform, {
                            updateUserData(loadingDialog)
                            oauthCallback?.onBindSuccess()
                        }, {
                            // Failure handlers return early once the Activity is finishing or
                            // destroyed, leaving the dialog and the listener untouched.
                            if (context.isFinishing || context.isDestroyed) {
                                return@oauthBind
                            }
                            loadingDialog.dismiss()
                            BLog.e(TAG, it)
                            oauthCallback?.onBindFailed()
                        })
                    } else {
                        //登录流程
                        PanguAccount.oauthLogin(code, thirdPlatform, {
                            // A null result counts as no phone binding needed and goes on to the
                            // profile refresh.
                            if (it?.needBindPhone == true) {
                                //如果没有手机号，去绑定手机号
                                loadingDialog.dismiss()
                                // On this path there is no success toast, no routing home and no
                                // bind callback; only autoFinish applies.
                                routeToBindPhone(context, getPlatformType())
                                if (autoFinish) {
                                    context.finish()
                                }
                            } else {
                                updateUserData(loadingDialog, true)
                            }
                        }, {
                            if (context.isFinishing || context.isDestroyed) {
                                return@oauthLogin
                            }
                            loadingDialog.dismiss()
                            BLog.e(TAG, it)
                        })
                    }
                }
            }

            // Maps thirdPlatform 1 to 2 and any other value to 0.
            fun getPlatformType(): Int {
                if (thirdPlatform == 1) {
                    return 2;
                } else {
                    return 0;
                }
            }


            // This is the shared success tail for bind and login. The toast appears only when a
            // login passes true, and routing home and finishing follow endBackHome and autoFinish.
            private fun updateUserData(loadingDialog: Dialog, showSuccessToast: Boolean = false) {
                PanguAccount.getProfile({
                    loadingDialog.dismiss()
                    if (showSuccessToast) {
                        context.showPanguToast(R.string.login_success)
                    }
                    if (endBackHome) {
                        context.routeToHomeMain()
                    }
                    if (autoFinish) {
                        context.finish()
                    }
                }, {
                    if (context.isFinishing || context.isDestroyed) {
                        return@getProfile
                    }
                    loadingDialog.dismiss()
                    BLog.e(TAG, it)
                })
            }
        })
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host Activity forwards its results here so that OAuthManager can handle them.
        oauthManager.onActivityResult(requestCode, resultCode, data)
    }

    fun startOauth(thirdPlatform: Int = 1) {
        // This is set before launching, so the callback uses this platform for the bind or login.
        BiliOauthManager.thirdPlatform = thirdPlatform
        oauthManager.startOauth()
    }

    fun unbind(thirdPlatform: Int = 1) {
        // Unbinding skips OAuth, and the profile is refreshed before the success toast. These
        // failure handlers dismiss the dialog without checking the Activity state.
        val dialog = showLoading(context)
        PanguAccount.oauthUnbind(thirdPlatform, {
            PanguAccount.getProfile({
                dialog.dismiss()
                context.showPanguToast(R.string.pangu_oauth_unbind_suceess)
            }, {
                BLog.e(TAG, it)
                dialog.dismiss()
            })
        }, {
            BLog.e(TAG, it)
            dialog.dismiss()
        })
    }
}
