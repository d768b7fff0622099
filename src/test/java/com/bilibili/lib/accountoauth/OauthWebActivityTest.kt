package com.bilibili.lib.accountoauth

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.webkit.WebView
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.common.webview.js.JsBridgeDispatcherV2
import com.bilibili.pangu.app
import com.bilibili.pangu.application.WebHelper
import com.bilibili.pangu.initFoundation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo

/**
 * The partner authorisation page in the app's WebView (system core), and its bridge calls made the
 * way the page makes them: through the biliInject object, answered to the page's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OauthWebActivityTest {

    @Test
    fun authorisationPageLoadsAndItsBridgeAnswersThePage() {
        initFoundation()
        WebHelper.init()
        OAuthSession.clientId = "c9"
        OAuthSession.sessionId = "s1"
        // The calling app, with its signing certificate.
        val signing = SigningInfo()
        Shadow.extract<ShadowSigningInfo>(signing).setSignatures(arrayOf(Signature("0a0b0c")))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.partner.app"; signingInfo = signing })
        OAuthSession.packageName = "com.partner.app"

        val activity = Robolectric.buildActivity(OauthWebActivity::class.java).setup().get()
        val page = shadowOf(activity.findViewById<BiliWebView>(R.id.webview).getInnerView() as WebView)
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.endsWith("#/auth?client_id=c9&session_id=s1"))

        val bridge = page.getJavascriptInterface("biliInject") as JsBridgeDispatcherV2
        val callback = "window.biliInject.biliCallbackReceived"
        bridge.postMessage("""{"method":"global.getContainerInfo","data":{"callbackId":"c1"}}""")
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("$callback(\"c1\",{"))
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"package\":\"com.partner.app\""))
        assertTrue(page.lastEvaluatedJavascript, Regex("\"signature\":\"[0-9a-f]{32}\"").containsMatchIn(page.lastEvaluatedJavascript))

        bridge.postMessage("""{"method":"auth.authorizeCode","data":{"callbackId":"c2","code":"k7"}}""")
        assertEquals("$callback(\"c2\",\"OK\")", page.lastEvaluatedJavascript)
        assertEquals("k7", OAuthSession.code)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // An unknown namespace is answered with the error, through the callback and the return.
        assertTrue(bridge.postMessage("""{"method":"pay.go","data":{"callbackId":"c3"}}""").contains("\"error_code\":500"))
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("$callback(\"c3\",\"ok\",{\"error_code\":500"))
    }
}
