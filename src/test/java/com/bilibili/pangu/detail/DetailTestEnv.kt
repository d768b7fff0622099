package com.bilibili.pangu.detail

import android.app.Activity
import android.view.View
import com.bilibili.api.BiliConfig
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.BootStrapMode
import com.bilibili.lib.blrouter.Runtime
import com.bilibili.lib.blrouter.internal.BuiltInKt
import com.bilibili.lib.blrouter.internal.Registry
import com.bilibili.lib.blrouter.internal.incubating.installModule
import com.bilibili.lib.blrouter.internal.module.ModuleContainer
import com.bilibili.lib.blrouter.internal.module.ModuleData
import com.bilibili.lib.blrouter.model.RouteBean
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.blconfig.Env
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.pangu.R
import com.bilibili.pangu.ReceiveResultActivity
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.AccountToken
import com.bilibili.pangu.qrcode.scan.QRCodeScanActivity
import com.bilibili.pangu.transfer.TransferResultActivity
import com.bilibili.pangu.transfer.TransferVerifyActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import okhttp3.OkHttpClient
import java.io.File
import java.lang.reflect.Proxy

/**
 * Sets the app up as its start does (the router loads the app's route table) and signs user 1001 in
 * against the stand-in server.
 */
object DetailTestEnv {
    fun setUp(signIn: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        runCatching { BilowExBoot().bootInProcess(app, app.packageName) } // once a JVM
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.javaPrimitiveType -> 100; String::class.java -> "x"; else -> null }
        } as BiliConfig.Delegate)
        val env = object : Env {
            override val baseDir = File(app.filesDir, "foundation/test")
            override val label = "test"
        }
        ConfigManager.init(app, 1, "pangu", "master", app.packageName, { env }, { "buvid" }, { "WIFI" }, { OkHttpClient() })
        BiliImageInitializationConfig.prepare(app)
        BiliImageInitializationConfig.init(app, BiliImageInitializationConfig.BiliImageConfig.Builder(true).build(), null)
        BLRouter.setUp(app) {}
        if (!signIn) return
        PanguAccount.saveAccountTokenInMemory(AccountToken("seed-token-1001", 1001))
        var loaded = false
        PanguAccount.getProfile({ loaded = true }, { throw AssertionError(it) })
        waitFor { loaded }
    }

    /** Opens `pangu://detail/?hold_id=` as a link does and waits for the asset to show. */
    fun openDetail(holdId: String): NftDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        routeTo(app, "pangu://detail/?hold_id=$holdId")
        val intent = shadowOf(app).nextStartedActivity
        shadowOf(app).clearNextStartedActivities()
        val detail = Robolectric.buildActivity(NftDetailActivity::class.java, intent).setup().get()
        waitFor { detail.findViewById<View>(R.id.layout_content).visibility == View.VISIBLE }
        return detail
    }

    fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!check() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(check())
    }
}
