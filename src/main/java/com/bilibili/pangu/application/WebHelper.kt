/*
 * Hands BiliWebView one anonymous IWebViewCoreFactory that supplies every hook the web layer asks
 * for. Key-value storage goes to multi-process BLKV preferences, logging goes to BLog, toasts go
 * to PanguToast, and the app and version code come from Foundation. Config, container monitoring
 * and web monitoring come from the pangu web classes. getCore and pickCore both return the same
 * NativeWebViewCore instance, so registerNewCore and injectPickRule cannot change which core is
 * used. The debug flags always read false, and every setter throws its argument away.
 */
package com.bilibili.pangu.application

import android.app.Application
import android.content.Context
import com.bilibili.app.comm.bh.BiliWebChromeClient
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.app.comm.bh.NativeWebViewCore
import com.bilibili.app.comm.bh.WebViewHook
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient
import com.bilibili.app.comm.bhwebview.api.IConfigDelegate
import com.bilibili.app.comm.bhwebview.api.IFoundationDelegate
import com.bilibili.app.comm.bhwebview.api.IKVDelegate
import com.bilibili.app.comm.bhwebview.api.ILogDelegate
import com.bilibili.app.comm.bhwebview.api.IToast
import com.bilibili.app.comm.bhwebview.api.IWebContainerMonitor
import com.bilibili.app.comm.bhwebview.api.IWebMonitor
import com.bilibili.app.comm.bhwebview.api.IWebViewCore
import com.bilibili.app.comm.bhwebview.api.IWebViewCoreFactory
import com.bilibili.app.comm.bhwebview.api.IWebViewHook
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation
import com.bilibili.pangu.base.ui.PanguToast
import com.bilibili.pangu.web.WebConfigHelper
import com.bilibili.pangu.web.WebMonitor
import com.bilibili.pangu.web.WebPerformanceReporter
import tv.danmaku.android.log.BLog

internal object WebHelper {
        fun init() {
        BiliWebView.initFactory(object : IWebViewCoreFactory {
            // context and flag are ignored; the returned delegate always reads and writes through
            // the Foundation application.
            override fun accessKv(context: Context, flag: Boolean): IKVDelegate {
                return object : IKVDelegate {
                    override fun getInt(name: String, key: String): Int {
                        // Every call opens the named BLKV store again from the Foundation app,
                        // multi-process. A key that is missing reads as 0.
                        return Foundation.instance().app.getBLSharedPreferences(name, true).getInt(key, 0)
                    }

                    /**
                     * apply() queues the write without blocking the caller; the store is opened in
                     * the same multi-process mode that getInt uses.
                     */
                    override fun putInt(name: String, key: String, value: Int) {
                        Foundation.instance().app.getBLSharedPreferences(name, true).edit().putInt(key, value).apply()
                    }
                }
            }

            // Each call builds a new WebConfigHelper; nothing is cached here, and the same holds
            // for the container monitor and chrome client below.
            override fun config(): IConfigDelegate {
                return WebConfigHelper()
            }

            override fun createContainerMonitor(): IWebContainerMonitor {
                return WebPerformanceReporter()
            }

            override fun createDefaultChromeClient(): IBiliWebChromeClient {
                return BiliWebChromeClient()
            }

            // Returns the same singleton as pickCore, so the native core is the only one this
            // factory ever offers.
            override fun getCore(): IWebViewCore {
                return NativeWebViewCore.INSTANCE
            }

            // Only the getters do anything: the app and version code are read from Foundation on
            // each call and debug is always false, while the three setters drop their argument.
            override fun getFoundation(): IFoundationDelegate {
                return object : IFoundationDelegate {

                    override fun getFapp(): Application {
                        return Foundation.instance().app
                    }

                    override fun getVersionCode(): Int {
                        return Foundation.instance().apps.versionCode
                    }

                    override fun getDebug(): Boolean {
                        return false
                    }

                    override fun setDebug(debug: Boolean) {
                    }

                    override fun setFapp(app: Application?) {
                    }

                    override fun setVersionCode(versionCode: Int) {
                    }

                }
            }

            override fun getWebHook(): IWebViewHook {
                return WebViewHook.INSTANCE
            }

            // The rule is thrown away; pickCore never looks at any rule.
            override fun injectPickRule(rule: () -> String) {
            }

            override fun isGlobalBhLogDebuggable(): Boolean {
                return false
            }

            // A new delegate on each call; each level passes the tag, message and throwable
            // unchanged to the matching BLog method.
            override fun log(): ILogDelegate {
                return object : ILogDelegate {
                    override fun d(tag: String, msg: String, tr: Throwable?) {
                        BLog.d(tag, msg, tr)
                    }

                    override fun e(tag: String, msg: String, tr: Throwable?) {
                        BLog.e(tag, msg, tr)
                    }

                    override fun i(tag: String, msg: String, tr: Throwable?) {
                        BLog.i(tag, msg, tr)
                    }

                    override fun v(tag: String, msg: String, tr: Throwable?) {
                        BLog.v(tag, msg, tr)
                    }

                    override fun w(tag: String, msg: String, tr: Throwable?) {
                        BLog.w(tag, msg, tr)
                    }

                    /**
                     * Always reads false, and any value assigned is ignored.
                     */
                    override var isDebug: Boolean
                        get() = false
                        set(value) {
                        }
                }
            }

            // Returns WebMonitor itself, so every call gets the same value.
            override fun monitor(): IWebMonitor {
                return WebMonitor
            }

            override fun pickCore(): IWebViewCore {
                return NativeWebViewCore.INSTANCE
            }

            override fun registerNewCore(name: String, core: IWebViewCore) {
            }

            override fun setGlobalBHFlag(flag: Boolean) {
            }

            override fun setGlobalBhLogDebuggable(debuggable: Boolean) {
            }

            override fun toast(): IToast {
                return object : IToast {
                    override fun showToast(context: Context?, msg: String, duration: Int) {
                        // If context is null, no toast is shown; duration goes straight to
                        // PanguToast.
                        context?.let { PanguToast.makeText(it, msg, duration).show() }
                    }
                }
            }
        })
    }
}
