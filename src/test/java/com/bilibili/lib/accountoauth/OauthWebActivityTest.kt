/*
 * Starts the app signed in against the test server, opens account security, makes the partner's
 * link go unanswered, and gives the package a signing certificate. It then taps the bind row to
 * reach the web page. From there it calls the page's bridge object directly and checks the
 * JavaScript sent back: container info with the package and a 32-hex signature, an error for an
 * unknown namespace, and OK for the auth code. After that the activity finishes with RESULT_OK and
 * the bound status text appears.
 */
package com.bilibili.lib.accountoauth

import android.app.Activity
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.common.webview.js.JsBridgeDispatcherV2
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.base.router.routeToAccountSecurity
import com.bilibili.pangu.startApp
import com.bilibili.pangu.WithServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo

/**
 * Binding the partner account without the partner's app: its authorisation page, on the server the app is pointed
 * at, in the app's WebView (system core); the page's bridge calls made the way the page makes them (through the
 * biliInject object, answered to the page's callback); the code it hands over binds the account.
 */
@RunWith(RobolectricTestRunner::class)
class OauthWebActivityTest : WithServer() {

    @Test
    fun withoutThePartnerAppItsPageBindsThePartnerAccount() {
        // The security screen is the next activity launched, and tapping its bind row below starts
        // the web activity.
        routeToAccountSecurity(startApp(phone = "13800000003"))
        val security = launchNext()
        shadowOf(app).checkActivities(true) // as on a device without the partner's app: nothing answers its link
        val signing = SigningInfo() // and the app signed, as an installed app is
        Shadow.extract<ShadowSigningInfo>(signing).setSignatures(arrayOf(Signature("0a0b0c")))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signing
        security.findViewById<View>(com.bilibili.pangu.R.id.layout_bind_bilibili).performClick()
        val activity = launchNext() as OauthWebActivity
        val page = shadowOf(activity.findViewById<BiliWebView>(R.id.webview).getInnerView() as WebView)
        // The page must start at the server's oauth2 page, with the auth route and a client_id
        // parameter, which shows the web path was taken rather than an app link.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith("${server.url()}/register/oauth2.html#/auth?client_id="))

        // The bridge is fetched as registered on the WebView under biliInject, so postMessage runs
        // exactly as the page's own call would.
        val bridge = page.getJavascriptInterface("biliInject") as JsBridgeDispatcherV2
        val callback = "window.biliInject.biliCallbackReceived"
        // Each request names a method and a callbackId, and the answer calls the callback with
        // that id as its first argument, which ties each answer to its request.
        bridge.postMessage("""{"method":"global.getContainerInfo","data":{"callbackId":"c1"}}""")
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("$callback(\"c1\",{"))
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"package\":\"com.bilibili.pangu\""))
        // 32 lowercase hex characters, the length of an MD5 digest; the exact value is not pinned.
        assertTrue(page.lastEvaluatedJavascript, Regex("\"signature\":\"[0-9a-f]{32}\"").containsMatchIn(page.lastEvaluatedJavascript))

        // An unknown namespace is answered with the error, through the callback and the return.
        assertTrue(bridge.postMessage("""{"method":"pay.go","data":{"callbackId":"c3"}}""").contains("\"error_code\":500"))
        // Error answers carry an extra "ok" argument before the payload, unlike the plain success
        // answer below.
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("$callback(\"c3\",\"ok\",{\"error_code\":500"))

        // Handing over the code answers "OK" at once and finishes the web activity with RESULT_OK.
        bridge.postMessage("""{"method":"auth.authorizeCode","data":{"callbackId":"c2","code":"partner-cedar"}}""")
        assertEquals("$callback(\"c2\",\"OK\")", page.lastEvaluatedJavascript)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val status = security.findViewById<TextView>(com.bilibili.pangu.R.id.tv_bilibili_bind)
        // await retries the check until it holds, because the status text may change only after
        // this call returns.
        await { status.text == security.getString(com.bilibili.pangu.R.string.pangu_account_security_status_bind) }
    }
}
