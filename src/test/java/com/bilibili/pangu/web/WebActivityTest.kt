/*
 * Routes URLs from the started app into WebActivity and inspects the WebView that BiliWebView
 * wraps, through Robolectric's ShadowWebView. The shadow records the last loaded URL, the reload
 * count, the last JavaScript sent back into the page, and the installed client; the tests assert
 * on these records rather than on rendered content. Bridge calls that go to the network answer
 * asynchronously, so those tests idle the main looper and wait until the expected callback ID
 * shows up in the evaluated JavaScript.
 */
package com.bilibili.pangu.web

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bhwebview.api.IWebBehaviorObserver
import com.bilibili.app.comm.bhwebview.api.IWebViewClientInterceptor
import com.bilibili.common.webview.js.JsBridgeDispatcherV2
import com.bilibili.pangu.R
import com.bilibili.pangu.WithServer
import com.bilibili.pangu.app
import com.bilibili.pangu.await
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.router.routeTo
import com.bilibili.pangu.launchNext
import com.bilibili.pangu.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * From the app's own start, a web link goes through the router's web route into WebActivity; a page's bridge calls
 * go through the object the WebView exposes (biliInject) and come back to the page's callback.
 */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest : WithServer() {

    /**
     * JUnit makes a new instance for each test, so each test starts its own signed-out app, and
     * only when it first uses home.
     */
    private val home by lazy { startApp(signIn = false) }

    /**
     * from defaults to the signed-out home; a caller passes another activity to route from a
     * signed-in start.
     */
    private fun open(url: String, from: Activity = home): ShadowWebView {
        // Checking isSuccess makes a refused URL fail here, with a clear cause, instead of at the
        // cast below.
        assertTrue(routeTo(from, url).isSuccess)
        val activity = launchNext() as WebActivity
        // The inner view is cast to WebView so shadowOf returns a ShadowWebView.
        return shadowOf(activity.findViewById<BiliWebView>(R.id.webview).getInnerView() as WebView)
    }

    @Test
    fun webLinkLoadsInWebActivity() {
        val url = server.url() + "/help/feedback"
        assertTrue(routeTo(home, url).isSuccess)
        val view = (launchNext() as WebActivity).findViewById<BiliWebView>(R.id.webview)
        // The route loads the URL unchanged, query and all.
        assertEquals(url, shadowOf(view.getInnerView() as WebView).lastLoadedUrl)
        // a later load tells the view's behaviour observer once
        val loads = mutableListOf<String?>()
        // The observer is set after the first load, so a single entry in the list proves the later
        // load notified it exactly once.
        view.setWebBehaviorObserver(object : IWebBehaviorObserver {
            override fun onLoadUrl(url: String?) { loads.add(url) }
        })
        view.loadUrl("$url?again=1")
        assertEquals(listOf("$url?again=1"), loads)
    }

    @Test
    fun realNameSuccessReloadsTheOpenPageButNotAClosedOne() {
        assertTrue(routeTo(home, server.url() + "/help/feedback?refresh_when_realname=true").isSuccess)
        val activity = launchNext() as WebActivity
        val page = shadowOf(activity.findViewById<BiliWebView>(R.id.webview).getInnerView() as WebView)
        PanguAccount.notifyRealNameSuccess()
        // Idling runs the reload the notification posted; without it, reloadInvocations would
        // still read 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, page.reloadInvocations)
        activity.finish()
        // A second notification must leave the finished page's count at 1.
        open(server.url() + "/help/feedback") // the finished page closes
        PanguAccount.notifyRealNameSuccess()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, page.reloadInvocations)
    }

    @Test
    fun interceptorSetOnAViewWithoutBHIsToldToDisableIt() {
        assertTrue(routeTo(home, server.url() + "/help/feedback").isSuccess)
        val view = (launchNext() as WebActivity).findViewById<BiliWebView>(R.id.webview)
        val disabled = mutableListOf<String>()
        fun interceptor(name: String) = object : IWebViewClientInterceptor {
            override fun disableBH() { disabled.add(name) }
            override fun getBHModName(): String? = null
            override fun getBHModVersion(): String? = null
            override fun getBHOfflineStatus() = -1
            override fun onPageFinished() = Unit
            override fun shouldInterceptRequest(biliWebView: BiliWebView?, uri: Uri?, headers: Map<String, String>?) = null
            override fun shouldOverrideUrlLoading(biliWebView: BiliWebView?, url: String?) = false
        }
        view.setWebViewInterceptor(interceptor("first"))
        view.setWebViewInterceptor(interceptor("second"))
        // This view has no BH, so each interceptor is told to disable it as it is set, in the
        // order set.
        assertEquals(listOf("first", "second"), disabled)
    }

    @Test
    fun bridgeCallsAnswerThePageCallback() {
        // A host within the bridge's domains, so its calls are answered.
        val page = open("https://www.upowerchain.com/h5/wallet")
        val bridge = page.getJavascriptInterface("biliInject") as JsBridgeDispatcherV2
        val callback = "window.biliInject.biliCallbackReceived"

        bridge.postMessage("""{"method":"global.getContainerInfo","data":{"callbackId":"c1"}}""")
        // The evaluated script is the failure message, so a mismatch shows what the page actually
        // received.
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("$callback(\"c1\",[{"))
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"platform\":\"android\""))

        bridge.postMessage("""{"method":"auth.getToken","data":{"callbackId":"c2"}}""")
        // home started signed out, so the token comes back empty.
        assertEquals("$callback(\"c2\",{\"token\":\"\"})", page.lastEvaluatedJavascript)

        // The response arrives on onLoadCallbackId c4, not on c3.
        bridge.postMessage("""{"method":"net.request","data":{"callbackId":"c3","onLoadCallbackId":"c4","url":"${server.url()}/page/one"}}""")
        // The loop polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each
        // round so posted callbacks run. If c4 never arrives, the asserts below fail and show the
        // last script.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (page.lastEvaluatedJavascript.startsWith("$callback(\"c4\"")) break
            Thread.sleep(50)
        }
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"httpStatus\":200"))
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("/page/one"))
        // a GET (no method given) with data, which a GET cannot carry as a body, is answered too
        bridge.postMessage("""{"method":"net.request","data":{"callbackId":"c7","onLoadCallbackId":"c8","url":"${server.url()}/page/one","data":"from=wallet"}}""")
        // The same polling as above, this time waiting for c8.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (page.lastEvaluatedJavascript.startsWith("$callback(\"c8\"")) break
            Thread.sleep(50)
        }
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"httpStatus\":200"))

        // An unknown namespace is answered with the error; a page outside the bridge's domains gets nothing.
        assertTrue(bridge.postMessage("""{"method":"pay.go","data":{"callbackId":"c5"}}""").contains("\"error_code\":500"))
        // A host outside the bridge's domains: postMessage returns null and nothing is evaluated
        // in the page.
        val other = open("https://other.example/other")
        assertNull((other.getJavascriptInterface("biliInject") as JsBridgeDispatcherV2)
            .postMessage("""{"method":"auth.getToken","data":{"callbackId":"c6"}}"""))
        assertNull(other.lastEvaluatedJavascript)
    }

    @Test
    fun signedBridgeRequestCarriesTheAccountOnlyToTheAppsHosts() {
        // Routing from a signed-in start gives the signed request an account to attach.
        val page = open("https://www.upowerchain.com/h5/wallet", startApp())
        val bridge = page.getJavascriptInterface("biliInject") as JsBridgeDispatcherV2
        // Both calls reuse the test server's port, so only the host differs between them.
        val port = Uri.parse(server.url()).port
        fun userInfo(host: String, id: String): String {
            bridge.postMessage("""{"method":"net.requestWithSign","data":{"callbackId":"$id","onLoadCallbackId":"${id}l","url":"http://$host:$port/wallet/v1/user/info"}}""")
            // The result is the load callback's script, marked by the ID with "l" appended, once
            // await sees it.
            return await { page.lastEvaluatedJavascript.takeIf { it.startsWith("window.biliInject.biliCallbackReceived(\"${id}l\"") } }
        }
        // The stand-in answers for the app's hosts: a signed request to it carries the account and gets the user back;
        // the same server under a host outside the bridge's domains gets the request without the account.
        assertTrue(userInfo("127.0.0.1", "s1").contains("13800000001"))
        // The same server under localhost, which is outside the bridge's domains, must get the
        // request without the account.
        assertFalse(userInfo("localhost", "s2").contains("13800000001"))
    }

    @Test
    fun telLinkWithNoPhoneAppStaysOutOfThePage() {
        assertTrue(routeTo(home, server.url() + "/help/feedback").isSuccess)
        val page = (launchNext() as WebActivity).findViewById<BiliWebView>(R.id.webview).getInnerView() as WebView
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves.
        shadowOf(app).checkActivities(true) // a device without a phone app
        val tel = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("tel:10086")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true means the client handled the tel: URL itself, so the WebView does not try
        // to load it as a page.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, tel))
    }
}
