/*
 * Groups the services BTrace uses. Logger and printer host are required; the other three have
 * defaults.
 */
package com.bilibili.lib.btrace

class BTraceDelegate(
    val logger: ILogger?,
    val looperPrinterHost: ILooperPrinterHost?,
    val uploader: Uploader? = DefaultUploader(),
    val appMetaProvider: IAppMetaProvider? = null,
    val routeProvider: IRouteProvider? = null
)
