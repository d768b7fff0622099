/*
 * Single access point for the web view layer: it returns the current core, a new container
 * monitor, a default chrome client, the foundation values and the web hook. It also supplies the
 * logging, monitor, toast, config and key-value delegates. registerNewCore adds a core under a
 * name, pickCore returns a core, and injectPickRule accepts a Kotlin Function0 that yields a
 * String. Global switches for the BH flag and log debuggability are set here as well.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public interface IWebViewCoreFactory {

    /**
     * Takes a Context plus a boolean flag and returns a key-value delegate.
     */
    IKVDelegate accessKv(Context context, boolean flag);

    IConfigDelegate config();

    IWebContainerMonitor createContainerMonitor();

    IBiliWebChromeClient createDefaultChromeClient();

    IWebViewCore getCore();

    IFoundationDelegate getFoundation();

    IWebViewHook getWebHook();

    void injectPickRule(Function0<String> callback);

    boolean isGlobalBhLogDebuggable();

    ILogDelegate log();

    IWebMonitor monitor();

    IWebViewCore pickCore();

    void registerNewCore(String name, IWebViewCore core);

    void setGlobalBHFlag(boolean flag);

    void setGlobalBhLogDebuggable(boolean debuggable);

    IToast toast();
}
