/*
 * Serves as the public entry point for analytics reporting: each report, track and H5 method wraps
 * its arguments in a model, and each dispatch helper turns that model into an event, adds the
 * runtime's shared extension fields, and hands it to the NeuronManager singleton's schedule.
 * initialize must run before NeuronRuntimeHelper.getInstance() is used, because it registers the
 * delegate that supplies ids, versions, the whitelist and debug state. The track family is gated:
 * shouldReport lets whitelisted devices through before the caller's callback is asked, and
 * rejected events are only logged verbosely. Native entry points pass source 1, while the H5
 * variants pass source 2.
 */
package com.bilibili.lib.neuron.api

import android.content.Context
import com.bilibili.lib.neuron.internal.ReportLogIds
import com.bilibili.lib.neuron.internal.model.ClickEvent
import com.bilibili.lib.neuron.internal.model.ExposureEvent
import com.bilibili.lib.neuron.internal.model.NeuronEvent
import com.bilibili.lib.neuron.internal.model.PageViewEvent
import com.bilibili.lib.neuron.internal.model.PlayerEvent
import com.bilibili.lib.neuron.internal.util.NeuronLog
import com.bilibili.lib.neuron.model.ClickModel
import com.bilibili.lib.neuron.model.CustomModel
import com.bilibili.lib.neuron.model.ExposureModel
import com.bilibili.lib.neuron.model.PageViewModel
import com.bilibili.lib.neuron.model.PlayerModel
import com.bilibili.lib.neuron.model.biz.ExposureContent
import com.bilibili.lib.neuron.model.config.RedirectConfig
import com.bilibili.lib.neuron.util.CommonHelper
import com.bilibili.lib.neuron.util.Logger
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper

object Neurons {

    /**
     * Set to true by either initialize overload and never reset in this object; volatile so other
     * threads see the flag once it is set.
     */
    @Volatile
    var hasInitialized: Boolean = false

    /**
     * Lazily filled on the first inWhiteList call and kept for the life of the process, so later
     * changes to the delegate's whitelist are not seen here.
     */
    private var whiteListCache: List<String>? = null

    /**
     * The delegate is registered before the manager is configured, so the runtime helper is ready
     * when manager setup runs; debug mode comes from the delegate.
     */
    @JvmStatic
    fun initialize(context: Context, delegate: NeuronRuntimeHelper.Delegate) {
        NeuronRuntimeHelper.setDelegate(context, delegate)
        val manager = NeuronManager.getInstance()
        manager.setContext(context)
        manager.setDebug(delegate.debug())
        hasInitialized = true

        NeuronLog.INSTANCE.bindLogger(delegate.debug(), delegate.muteLog(), delegate.getLogger())
    }

    /**
     * Same setup as the two-argument overload, and also registers callback with the manager before
     * the flag is raised.
     */
    @JvmStatic
    fun initialize(context: Context, delegate: NeuronRuntimeHelper.Delegate, callback: NeuronReportCallback) {
        NeuronRuntimeHelper.setDelegate(context, delegate)
        val manager = NeuronManager.getInstance()
        manager.setContext(context)
        manager.setDebug(delegate.debug())
        manager.addCallback(callback)
        hasInitialized = true
        NeuronLog.INSTANCE.bindLogger(delegate.debug(), delegate.muteLog(), delegate.getLogger())
    }

    /**
     * Binds logging before a delegate exists, with muting off; a later initialize rebinds it using
     * the delegate's mute and logger settings.
     */
    @JvmStatic
    fun preInitialize(debug: Boolean, logger: Logger?) {
        NeuronLog.INSTANCE.bindLogger(debug, false, logger)
    }

    @JvmStatic
    fun setUUID(uuid: String?) {
        NeuronManager.getInstance().setUUID(uuid)
    }

    @JvmStatic
    fun setCustomReportIP(ip: String?) {
        NeuronManager.getInstance().setCustomReportIP(ip)
    }

    @JvmStatic
    fun redirect(config: RedirectConfig) {
        NeuronManager.getInstance().redirect(config)
    }

    /**
     * Applies the testing flag to the running manager and also persists it, so both the current
     * state and the stored value change together.
     */
    @JvmStatic
    fun setTesting(testing: Boolean) {
        NeuronManager.getInstance().setTesting(testing)
        NeuronManager.getInstance().persistTesting(testing)
    }

    /**
     * Java callers get generated overloads that drop the defaulted params, id and source, while
     * always passing the trailing inCurrentProcess; the default id is the ubt log id.
     */
    @JvmStatic
    @JvmOverloads
    fun report(
        priority: Boolean, category: Int, event: String, params: Map<String, String> = mapOf(), id: String = ReportLogIds.INSTANCE.ubtId
        , source: Int = 1, inCurrentProcess: Boolean
    ) {
        dispatchCustom(
            CustomModel(priority, category, id, event, params, source, inCurrentProcess)
        )
    }

    /**
     * Same as the overload above but always queues with inCurrentProcess false.
     */
    @JvmStatic
    @JvmOverloads
    fun report(
        priority: Boolean, category: Int, event: String, params: Map<String, String> = mapOf(), id: String = ReportLogIds.INSTANCE.ubtId,
        source: Int = 1
    ) {
        dispatchCustom(
            CustomModel(priority, category, id, event, params, source, false)
        )
    }

    /**
     * values go through CommonHelper.valuesToMap, and the model is built without an explicit log
     * id; category defaults to 8 when omitted from Kotlin.
     */
    @JvmStatic
    @JvmOverloads
    fun report(priority: Boolean, category: Int = 8, event: String, values: Array<String>) {
        dispatchCustom(
            CustomModel(priority, category, event, CommonHelper.valuesToMap(values), 1)
        )
    }

    /**
     * A null from becomes an empty string; duration is passed as given and is not computed from
     * startTime and endTime.
     */
    @JvmStatic
    fun reportPageView(
        priority: Boolean, pv: String, from: String?, eventType: Int,
        startTime: Long, params: Map<String, String>, endTime: Long, duration: Long
    ) {
        dispatchPageView(
            PageViewModel(priority, pv, from ?: "", eventType, duration, params, 1, startTime, endTime)
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportClick(priority: Boolean, click: String, params: Map<String, String> = mapOf()) {
        dispatchClick(
            ClickModel(priority, click, params, 1)
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportExposure(
        priority: Boolean, exposure: String, params: Map<String, String> = mapOf(),
        exposureContent: List<ExposureContent> = listOf()
    ) {
        dispatchExposure(
            ExposureModel(priority, exposure, exposureContent, params, 1)
        )
    }

    /**
     * Custom event with category 5 and source 1, without the whitelist or callback gating that
     * track applies.
     */
    @JvmStatic
    fun reportTracker(priority: Boolean, event: String, params: Map<String, String>) {
        dispatchCustom(
            CustomModel(priority, 5, event, params, 1)
        )
    }

    @JvmStatic
    fun reportIjk(priority: Boolean, event: String, appVer: String, params: Map<String, String>) {
        dispatchCustom(
            CustomModel(priority, 5, event, params, 1)
        )
    }

    /**
     * H5 custom event with category 0 and source 2.
     */
    @JvmStatic
    fun reportH5Other(priority: Boolean, event: String, params: Map<String, String>) {
        dispatchCustom(
            CustomModel(priority, 0, event, params, 2)
        )
    }

    @JvmStatic
    fun reportH5Exposure(
        priority: Boolean, exposure: String, params: Map<String, String>,
        exposureContent: List<ExposureContent>
    ) {
        dispatchExposure(
            ExposureModel(priority, exposure, exposureContent, params, 2)
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportH5Click(priority: Boolean, click: String, params: Map<String, String> = mapOf()) {
        dispatchClick(
            ClickModel(priority, click, params, 2)
        )
    }

    @JvmStatic
    fun reportH5PageView(
        priority: Boolean, pv: String, from: String?, eventType: Int,
        startTime: Long, params: Map<String, String>, endTime: Long, duration: Long
    ) {
        dispatchPageView(
            PageViewModel(priority, pv, from ?: "", eventType, duration, params, 2, startTime, endTime)
        )
    }

    @JvmStatic
    fun reportH5Tracker(priority: Boolean, event: String, params: Map<String, String>) {
        dispatchCustom(
            CustomModel(priority, 5, event, params, 2)
        )
    }

    /**
     * H5 custom event with category 7, unlike reportH5Tracker, which uses category 5.
     */
    @JvmStatic
    fun reportH5(priority: Boolean, event: String, params: Map<String, String>) {
        dispatchCustom(
            CustomModel(priority, 7, event, params, 2)
        )
    }

    /**
     * In the merged extension the player keys come after params, so a caller param named, for
     * example, pId or duration is replaced by the explicit argument.
     */
    @JvmStatic
    fun reportPlayer(
        priority: Boolean, event: String, pId: String, pType: String, state: Int,
        progress: Int, playUrl: String, cdnService: String, proxyService: String,
        streamType: String, streamPixel: Int, streamWidth: Int,
        streamHeight: Int, brightness: Int, videoError: Int,
        videoErrorMsg: String, serverIp: String, sessionId: String, duration: Int, quality: Int,
        params: Map<String, String>
    ) {
        dispatchPlayer(
            // PlayerModel keeps progress, state (status), session and quality (clarity) in its own
            // fields; the other values travel in the extension under their parameter names.
            PlayerModel(
                priority, event, "", "", 0, 0, "", progress.toString(), "", "", 0, 0, state, 0, 0,
                sessionId, "", quality.toString(), 0, 0, params + mapOf(
                    "pId" to pId, "pType" to pType, "playUrl" to playUrl, "cdnService" to cdnService,
                    "proxyService" to proxyService, "streamType" to streamType, "streamPixel" to "$streamPixel",
                    "streamWidth" to "$streamWidth", "streamHeight" to "$streamHeight", "brightness" to "$brightness",
                    "videoError" to "$videoError", "videoErrorMsg" to videoErrorMsg, "serverIp" to serverIp,
                    "duration" to "$duration"
                ), 1
            )
        )
    }

    /**
     * Like the other infra wrappers, routes through track with a fixed event name; only the crash
     * variants set priority to true.
     */
    @JvmStatic
    fun trackSetup(params: Map<String, String>, callback: () -> Boolean) {
        track(false, "infra.setup", params, callback)
    }

    @JvmStatic
    fun trackNet(params: Map<String, String>, callback: () -> Boolean) {
        track(false, "infra.net", params, callback)
    }

    @JvmStatic
    fun trackImage(params: Map<String, String>, callback: () -> Boolean) {
        track(false, "infra.webimage", params, callback)
    }

    /**
     * Same event name as trackXCrash, but the event is flagged to be handled in the current
     * process.
     */
    @JvmStatic
    fun trackXCrashInCurrentProcess(params: Map<String, String>, callback: () -> Boolean) {
        track(true, "infra.xcrash", params, callback, inCurrentProcess = true)
    }

    @JvmStatic
    fun trackXCrash(params: Map<String, String>, callback: () -> Boolean) {
        track(true, "infra.xcrash", params, callback)
    }

    @JvmStatic
    fun trackCrash(params: Map<String, String>, callback: () -> Boolean) {
        track(true, "infra.crash", params, callback)
    }

    /**
     * Fixed keys are written after extraParams, so an extra entry such as status_code is
     * overwritten; for example, command "x" with defaults gives status_code "0", total_time "0"
     * and no group_key.
     */
    @JvmStatic
    fun trackCustom(
        command: String,
        statusCode: Int = 0,
        totalTime: Int = 0,
        externalNum1: Int = 0,
        externalNum2: Int = 0,
        externalNum3: Int = 0,
        groupKey: String? = null,
        extraParams: Map<String, String>? = null,
        callback: () -> Boolean
    ) {
        val params = mutableMapOf<String, String>()
        extraParams?.also { params.putAll(it) }
        params["command"] = command
        params["status_code"] = statusCode.toString()
        params["total_time"] = totalTime.toString()
        params["external_num1"] = externalNum1.toString()
        params["external_num2"] = externalNum2.toString()
        params["external_num3"] = externalNum3.toString()
        groupKey?.also { params["group_key"] = it }
        track(false, "infra.statistics.custom", params, callback)
    }

    /**
     * With a null callback the event is always reported, with no whitelist check; only a non-null
     * callback that shouldReport rejects turns the event into a verbose log line. It uses the
     * basic params, which omit in_ver and is_internal_pack, and the track log id.
     */
    @JvmStatic
    fun trackT(
        priority: Boolean,
        eventName: String,
        params: Map<String, String> = mapOf(),
        source: Int = 1,
        callback: (() -> Boolean)? = null
    ) {
        val outParams = withBasicParams(params)
        if (callback != null && !shouldReport(callback)) {
            NeuronLog.v("neuron.api", NeuronRuntimeHelper.getInstance().toJSONString(outParams))
        } else {
            report(priority, 5, eventName, outParams, ReportLogIds.INSTANCE.trackId, source = source)
        }
    }

    /**
     * Unlike trackT the callback is required, so every call goes through the whitelist and
     * callback gate before reporting.
     */
    @JvmStatic
    fun trackTInCurrentProcess(priority: Boolean, eventName: String, params: Map<String, String>, source: Int = 1, callback: () -> Boolean) {
        val outParams = withBasicParams(params)
        if (shouldReport(callback)) {
            report(priority, 5, eventName, outParams, ReportLogIds.INSTANCE.trackId, source = source, inCurrentProcess =true)
        } else {
            NeuronLog.v("neuron.api", NeuronRuntimeHelper.getInstance().toJSONString(outParams))
        }
    }

    /**
     * Matches when either the mid or the buvid appears in the cached list.
     */
    fun inWhiteList(): Boolean {
        val mid = NeuronRuntimeHelper.getInstance().getMid()
        val buvid = NeuronRuntimeHelper.getInstance().getBuvid()
        if (whiteListCache == null) {
            whiteListCache = NeuronRuntimeHelper.getInstance().whiteList()
        }
        if (whiteListCache!!.contains(mid) || whiteListCache!!.contains(buvid)) {
            NeuronLog.ifmt("neuron.api", "inWhiteList with mid=%s, buvid=%s", mid, buvid)
            return true
        } else {
            return false
        }
    }

    /**
     * Only the infra.statistics.custom event uses the track log id; every other event name is
     * tagged with the apm id. Either way, category 5 and source 1 are used.
     */
    fun track(
        priority: Boolean,
        eventName: String,
        params: Map<String, String>,
        callback: () -> Boolean
    ) {
        val outParams = withCommonParams(params)
        if (shouldReport(callback)) {
            if (eventName == "infra.statistics.custom") {
                dispatchCustom(CustomModel(priority, 5, ReportLogIds.INSTANCE.trackId, eventName, outParams, 1))
            } else {
                dispatchCustom(CustomModel(priority, 5, ReportLogIds.INSTANCE.apmId, eventName, outParams, 1))
            }
        } else {
            NeuronLog.v("neuron.api", NeuronRuntimeHelper.getInstance().toJSONString(outParams))
        }
    }

    /**
     * Identical to the overload above except that inCurrentProcess is forwarded to the model.
     */
    fun track(
        priority: Boolean,
        eventName: String,
        params: Map<String, String>,
        callback: () -> Boolean,
        inCurrentProcess: Boolean
    ) {
        val outParams = withCommonParams(params)
        if (shouldReport(callback)) {
            if (eventName == "infra.statistics.custom") {
                dispatchCustom(CustomModel(priority, 5, ReportLogIds.INSTANCE.trackId, eventName, outParams, 1, inCurrentProcess))
            } else {
                dispatchCustom(CustomModel(priority, 5, ReportLogIds.INSTANCE.apmId, eventName, outParams, 1, inCurrentProcess))
            }
        } else {
            NeuronLog.v("neuron.api", NeuronRuntimeHelper.getInstance().toJSONString(outParams))
        }
    }

    /**
     * Removes every pipe character and maps null to an empty string, e.g. "a|b|" becomes "ab".
     */
    @JvmStatic
    fun removeSpecialChar(string: String?) = string?.replace("|", "") ?: ""

    /**
     * Works on a copy, so the caller's map is untouched. app_key and in_ver always overwrite any
     * caller values, while build_id, config_version and dd_version are added only when non-blank.
     */
    private fun withCommonParams(params: Map<String, String>): MutableMap<String, String> {
        val out = params.toMutableMap()
        out["app_key"] = NeuronRuntimeHelper.getInstance().getFawkesAppKey()
        out["in_ver"] = "${NeuronRuntimeHelper.getInstance().getInternalVersionCode()}"
        if (NeuronRuntimeHelper.getInstance() != null && !NeuronRuntimeHelper.getInstance().getBuildId().isNullOrBlank()) {
            out["build_id"] = NeuronRuntimeHelper.getInstance().getBuildId()
        }
        if (NeuronRuntimeHelper.getInstance() != null && !NeuronRuntimeHelper.getInstance().getConfigVersion().isNullOrBlank()) {
            out["config_version"] = NeuronRuntimeHelper.getInstance().getConfigVersion()
        }
        if (NeuronRuntimeHelper.getInstance().getDdVersion().isNotBlank()) {
            out["dd_version"] = NeuronRuntimeHelper.getInstance().getDdVersion()
        }
        // The internal-pack marker is added only in debug; otherwise the key is left out, not set
        // to "0".
        if (NeuronRuntimeHelper.getInstance().debug()) {
            out["is_internal_pack"] = "1"
        }
        return out
    }

    /**
     * Same as withCommonParams without in_ver and without the debug marker.
     */
    private fun withBasicParams(params: Map<String, String>): MutableMap<String, String> {
        val out = params.toMutableMap()
        out["app_key"] = NeuronRuntimeHelper.getInstance().getFawkesAppKey()
        if (NeuronRuntimeHelper.getInstance() != null && !NeuronRuntimeHelper.getInstance().getBuildId().isNullOrBlank()) {
            out["build_id"] = NeuronRuntimeHelper.getInstance().getBuildId()
        }
        if (NeuronRuntimeHelper.getInstance() != null && !NeuronRuntimeHelper.getInstance().getConfigVersion().isNullOrBlank()) {
            out["config_version"] = NeuronRuntimeHelper.getInstance().getConfigVersion()
        }
        if (NeuronRuntimeHelper.getInstance().getDdVersion().isNotBlank()) {
            out["dd_version"] = NeuronRuntimeHelper.getInstance().getDdVersion()
        }
        return out
    }

    /**
     * The callback is not invoked at all for whitelisted devices, so any side effects it has
     * happen only for others.
     */
    private fun shouldReport(callback: () -> Boolean): Boolean {
        // 优先走白名单
        if (inWhiteList()) return true
        return callback.invoke()
    }

    /**
     * Shared extension fields are merged before scheduling, so the queued event carries them and
     * they overwrite entries with the same keys already in mExtend; an empty map is skipped.
     */
    private fun dispatchEvent(event: NeuronEvent) {
        NeuronRuntimeHelper.getInstance().publicExtendFiled().takeIf { it.isNotEmpty() }?.let {
            event.mExtend.putAll(it)
        }
        NeuronManager.getInstance().schedule(event)
    }

    /**
     * Custom models use the base NeuronEvent, while the other dispatchers wrap their models in the
     * matching event subclass.
     */
    private fun dispatchCustom(model: CustomModel) {
        dispatchEvent(NeuronEvent(model))
    }

    private fun dispatchClick(model: ClickModel) {
        dispatchEvent(ClickEvent(model))
    }

    private fun dispatchExposure(model: ExposureModel) {
        dispatchEvent(ExposureEvent(model))
    }

    private fun dispatchPageView(model: PageViewModel) {
        dispatchEvent(PageViewEvent(model))
    }

    private fun dispatchPlayer(model: PlayerModel) {
        dispatchEvent(PlayerEvent(model))
    }
}
