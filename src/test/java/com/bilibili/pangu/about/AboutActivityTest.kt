package com.bilibili.pangu.about

import android.app.Application
import com.bilibili.api.BiliConfig
import com.bilibili.okretro.call.boot.BilowExBoot
import com.bilibili.lib.foundation.Foundation
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import android.view.View
import android.widget.TextView
import com.bilibili.pangu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import pangu.stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Foundation.init(app, app.getSharedPreferences("foundation", 0), Foundation.Configuration())
        BilowExBoot().bootInProcess(app, app.packageName)
        BiliConfig.init(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BiliConfig.Delegate::class.java)) { _, m, _ ->
            when (m.returnType) {
                Int::class.javaPrimitiveType -> 100
                String::class.java -> "x"
                else -> null
            }
        } as BiliConfig.Delegate)
    }

    @Test
    fun showsVersionAndChecksForUpdate() {
        val server = StubServer.start(0)
        System.setProperty("pangu.server.url", server.url())
        try {
            val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            assertEquals("版本 1.3.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())

            activity.findViewById<View>(R.id.layout_check_update).performClick()
            val end = System.currentTimeMillis() + 8000
            while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            // the seed's newest version is this build's, so no badge and an up-to-date toast
            val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.bilibili.pangu.base.R.id.tv_content)
            assertEquals(activity.getString(R.string.pangu_about_toast_is_up_to_date), toast.text.toString())
            assertTrue(activity.findViewById<View>(R.id.badge_update_notice).visibility != View.VISIBLE)
        } finally {
            server.stop()
        }
    }
}
