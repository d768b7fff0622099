/*
 * Bridges three web page calls to native code: showing an alert or confirm dialog, opening a URL
 * through the host, and forwarding analytics events. Each call arrives through invokeNative, which
 * routes by function name. Page callbacks go out through callbackToJS when the page supplies a
 * callback id. A host behavior object supplies the Activity and the URL loader. A nullable PV
 * callback and a performance reporter receive two kinds of report, and release clears the PV
 * callback.
 */
package com.bilibili.pangu.base.web.bridge

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bilibili.app.comm.bh.report.IPerformanceReporter
import com.bilibili.common.webview.js.JsBridgeCallHandlerFactoryV2
import com.bilibili.common.webview.js.JsBridgeCallHandlerV2
import com.bilibili.droid.thread.HandlerThreads
import com.bilibili.lib.neuron.api.Neurons
import tv.danmaku.android.log.BLog

class JsBridgeCallHandlerAbility(
    private var pvCallback: BiliJsbPvCallback?,
    private var performanceReporter: IPerformanceReporter?,
    behavior: IJsBridgeAbilityBehavior
) : BaseJsBridgeCallHandlerV2<JsBridgeCallHandlerAbility.IJsBridgeAbilityBehavior>(behavior) {
    /**
     * These three names are exactly the ones invokeNative routes, so a new function needs an entry
     * in both places.
     */
    override fun getSupportFunctions(): Array<String> {
        return arrayOf(
            HANDLER_REPORT_EVENT_V3,
            HANDLER_ALERT,
            HANDLER_OPEN_SCHEME
        )
    }

    /**
     * Any other function name falls through the when and does nothing, and no callback is sent.
     */
    override fun invokeNative(funcName: String, json: JSONObject?, callbackId: String?) {
        when (funcName) {
            HANDLER_OPEN_SCHEME -> openScheme(json, callbackId)
            HANDLER_ALERT -> showAlert(json)
            HANDLER_REPORT_EVENT_V3 -> reportEvent(json, callbackId)
        }
    }

    private fun showAlert(json: JSONObject?) {
        if (json == null) {
            return
        }
        // Returns without showing anything if the behavior or its host Activity is absent.
        val hostAbility = jbBehavior ?: return
        val hostActivity = hostAbility.hostContext ?: return

        HandlerThreads.post(0, Runnable {
            try {
                // Any type other than exactly "confirm", including a missing one, takes this
                // single-button branch.
                if (TextUtils.isEmpty(json.getString("type")) || json.getString("type") != "confirm") {
                    val title = json.getString("title")
                    val msg = json.getString("message")
                    val builder = AlertDialog.Builder(hostActivity).setTitle(title).setMessage(msg)
                    val button_confirm = json.getString("confirmButton")
                    val callbackId = json.getString("onConfirmCallbackId")
                    // The positive button is set even when confirmButton is missing. A click only
                    // reaches the page when onConfirmCallbackId is non-empty.
                    builder.setPositiveButton(button_confirm,
                        if (!TextUtils.isEmpty(callbackId)) object :
                            DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                callbackToJS(callbackId)
                            }

                        } else null)
                    val dialog: AlertDialog? = builder.create()
                    dialog?.show()
                    return@Runnable
                }
                // Confirm mode shares one listener across all buttons and picks the callback id
                // from which button was pressed.
                val title = json.getString("title")
                val msg = json.getString("message")
                val builder = AlertDialog.Builder(hostActivity).setTitle(title).setMessage(msg)
                val button_confirm = json.getString("confirmButton")
                val button_cancel = json.getString("cancelButton")
                val button_neutral = json.getString("neutralButton")
                val listener = DialogInterface.OnClickListener { _, which ->
                    val callbackId: String?
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            callbackId = json.getString("onConfirmCallbackId")
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            callbackId = json.getString("onCancelCallbackId")
                        }
                        DialogInterface.BUTTON_NEUTRAL -> {
                            callbackId = json.getString("onNeutralCallbackId")
                        }
                        else -> {
                            callbackId = null
                        }
                    }
                    if (!TextUtils.isEmpty(callbackId)) {
                        callbackToJS(callbackId)
                    }
                }
                // Only buttons with a non-empty label are added. For example, confirmButton "OK"
                // with cancelButton "" gives a dialog with only the positive button.
                if (!TextUtils.isEmpty(button_confirm)) {
                    builder.setPositiveButton(button_confirm, listener)
                }
                if (!TextUtils.isEmpty(button_cancel)) {
                    builder.setNegativeButton(button_cancel, listener)
                }
                if (!TextUtils.isEmpty(button_neutral)) {
                    builder.setNeutralButton(button_neutral, listener)
                }
                val dialog: AlertDialog? = builder.create()
                dialog?.show()
            } catch (e: Exception) {
                BLog.e(tag, "Invalid args: #alert($json)")
                e.printStackTrace()
            }
        })
    }

    private fun openScheme(json: JSONObject?, callbackId: String?) {
        if (json == null) {
            return
        }
        val hostAbility = jbBehavior ?: return

        // The load result and the callback both happen inside this block, so the page is answered
        // after loadUrl returns.
        runOnUiThread {
            try {
                val uri = json.getString("url")
                // A true result from loadUrl maps to code 0, anything else to -1. For example, a
                // rejected "foo" sends {"code":-1,"message":"invalid url: foo"}.
                val code = if (hostAbility.loadUrl(Uri.parse(uri))) 0 else -1
                if (!TextUtils.isEmpty(callbackId)) {
                    val result = JSONObject()
                    result["code"] = code
                    if (code != 0) {
                        result["message"] = "invalid url: $uri"
                    }
                    callbackToJS(callbackId, result)
                }
            } catch (e: Exception) {
                BLog.w(tag, "Invalid args: #openScheme($json)")
                e.printStackTrace()
            }
        }
    }

    private fun reportEvent(json: JSONObject?, callbackId: String?) {
        if (json == null) {
            return
        }

        val result = JSONObject()
        // Success is sent before params are parsed or the type is checked. The page sees code 0
        // even when nothing is reported afterwards.
        if (!TextUtils.isEmpty(callbackId)) {
            result["code"] = 0   //success
            result["message"] = ""
            callbackToJS(callbackId, result)
        }
        val event = json.getString("event")
        val paramsJson = json.getString("params")
        // getIntValue yields 0 when "type" is absent, so untyped events go to the OTHER branch.
        val reportType = json.getIntValue("type")
        val h5NeuronParams = HashMap<String, String>()
        try {
            // Every value is flattened to its toString form. For example, params
            // {"id":3,"tags":["a"]} becomes id→"3" and tags→"[\"a\"]".
            val arg = JSON.parseObject(paramsJson)
            val argKeys = arg.keys
            for (argKey in argKeys) {
                val param = arg[argKey]
                h5NeuronParams[argKey] = param.toString()
            }
        } catch (e: Exception) {
            // Malformed params end the call here, so no report of any type is made.
            e.printStackTrace()
            return
        }
        // Types 4 and 6, and any value outside this list, match no branch and are dropped
        // silently.
        when (reportType) {
            H5_REPORT_TYPE_OTHER -> Neurons.reportH5Other(false, event, h5NeuronParams)
            H5_REPORT_TYPE_PV -> {
                // The field is copied to a local first, so a concurrent release setting it to null
                // cannot change it between the null check and the call.
                val pvCb = pvCallback
                val pvInfo = PvInfo(event, h5NeuronParams)
                if (pvCb != null) {
                    pvCb.onReceivePvCallback(pvInfo)
                } else {
                    BLog.e("BiliJsBridgeCallHandlerAbilityV2", "PvCallback is null! Check your implementation")
                }
            }
            H5_REPORT_TYPE_CLICK -> Neurons.reportH5Click(false, event, h5NeuronParams)
            H5_REPORT_TYPE_APPEAR -> Neurons.reportH5Exposure(false, event, h5NeuronParams, ArrayList())
            H5_REPORT_TYPE_CUSTOM -> Neurons.reportH5(false, event, h5NeuronParams)
            H5_REPORT_TYPE_TRACKER -> {
                val label = json.getString("label")
                // Tracker events only reach the performance reporter when label is exactly
                // "webviewTracker". Any other label is ignored.
                if (label == "webviewTracker") {
                    performanceReporter?.apply { putH5PerformanceParams(h5NeuronParams) }
                }
            }
        }
    }

    override fun getTag(): String {
        return "AccountJsBridgeCallHandlerAbility"
    }

    /**
     * After release, PV events reach the null branch and are logged instead of delivered.
     */
    override fun release() {
        super.release()
        pvCallback = null
    }

    /**
     * Every create call builds a new handler with the factory's current fields.
     */
    class JsBridgeHandleAbilityFactoryV2(
        private var pvCallback: BiliJsbPvCallback?,
        private var performanceReporter: IPerformanceReporter?,
        private var behavior: IJsBridgeAbilityBehavior
    ): JsBridgeCallHandlerFactoryV2 {
        override fun create(): JsBridgeCallHandlerV2 {
            return JsBridgeCallHandlerAbility(pvCallback, performanceReporter, behavior)
        }

        fun getReporter(): IPerformanceReporter? {
            return performanceReporter
        }

        /**
         * A new reporter affects only handlers created after this call. Handlers already created
         * keep the reporter they were given.
         */
        fun setReporter(reporter: IPerformanceReporter?) {
            performanceReporter = reporter
        }
    }

    interface BiliJsbPvCallback {
        fun onReceivePvCallback(pvInfo: PvInfo)
    }

    interface IJsBridgeAbilityBehavior : IJsBridgeBehavior {
        /**
         * A null Activity makes showAlert return without a dialog.
         */
        val hostContext: Activity?

        fun loadUrl(uri: Uri): Boolean
    }
    companion object {
        private const val TAG = "AccountJsBridgeCallHandlerAbility"

        private const val HANDLER_REPORT_EVENT_V3 = "reportEventV3"
        private const val HANDLER_ALERT = "alert"
        private const val HANDLER_OPEN_SCHEME = "openScheme"

        /**
         * These are the integer "type" values that reportEvent matches against.
         */
        private const val H5_REPORT_TYPE_OTHER = 0
        private const val H5_REPORT_TYPE_PV = 1
        private const val H5_REPORT_TYPE_CLICK = 2
        private const val H5_REPORT_TYPE_APPEAR = 3
        private const val H5_REPORT_TYPE_TRACKER = 5
        private const val H5_REPORT_TYPE_CUSTOM = 7
    }
}
