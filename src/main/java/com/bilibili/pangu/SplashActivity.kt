/*
 * Splash screen that goes to the home screen after about one second if the user has already agreed
 * to the policy, and otherwise first shows a PolicyDialog. Agreeing saves the choice, calls
 * notifyUserAgreePolicy, closes the dialog and starts the same delayed route, while refusing
 * closes the app. The back key does nothing on this screen.
 */
package com.bilibili.pangu

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import com.bilibili.pangu.base.router.routeToHomeMain
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.closeApp
import com.bilibili.pangu.base.utils.postDelayed
import com.bilibili.pangu.policy.PolicyDialog
import com.bilibili.pangu.policy.notifyUserAgreePolicy
import com.bilibili.pangu.policy.setUserAgreePolicy
import com.bilibili.pangu.support.WalletReporter

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseAppCompatActivity() {

    /**
     * 等待1秒，再访问首页
     */
    private fun enterHomeWithDelay() {
        val start = SystemClock.elapsedRealtime()
        reportAppStart()
        // Time spent reporting is subtracted so the route fires about one second after start; for
        // example, a 200 ms report leaves an 800 ms post delay.
        val delay = SystemClock.elapsedRealtime() - start
        postDelayed({
            routeToHomeMain(this)
            // Finishing removes the splash, so pressing back on the home screen does not return to
            // it.
            finish()
        }, 1_000 - delay/*保证在1秒钟后跳转*/)
    }

    /**
     * 上报数据
     */
    private fun reportAppStart() = WalletReporter.reportAppStart()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(findViewById<View>(R.id.iv_logo))
        Bar.fixNavBarMargin(findViewById<View>(R.id.iv_text_logo))

        if (com.bilibili.pangu.policy.isUserAgreePolicy()) {
            // 同意了协议，进行跳转
            enterHomeWithDelay()
        } else {
            val dialog = PolicyDialog(this)
            dialog.setListener({
                // 同意按钮，跳转首页
                setUserAgreePolicy(true)
                notifyUserAgreePolicy()

                // 关闭对话框
                dialog.dismiss()

                enterHomeWithDelay()
            }, {
                // 不同意按钮，退出应用
                closeApp(this@SplashActivity)
            })
            dialog.show()
        }
    }

    /**
     * 忽略返回事件
     */
    override fun onBackPressed() {}

}
