/*
 * Base class for per-producer listeners. onProducerStart stores a start time, both finish
 * callbacks compute the elapsed time, and a failure also records the message and the subclass's
 * error code. getRecordInfoMap reports these under costTimeKey, error_code and error_msg, and
 * reset puts every field back to its starting value.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import com.facebook.common.time.AwakeTimeSinceBootClock

abstract class SpecificProducterListener {

    protected var startTimeMs: Long = UNSET
    protected var costTimeMs: Long = UNSET
    protected var error: String? = null
    protected var errorCode: String? = null
    protected val clock: AwakeTimeSinceBootClock = AwakeTimeSinceBootClock.get()

    companion object {
        // Marks a time that was never set; it is reported as "-2".
        const val UNSET: Long = -2
    }

    open fun onProducerFinishWithFailure(requestId: String, producerName: String, t: Throwable?, extras: Map<String, String>?) {
        // If no start was seen, startTimeMs is still UNSET, so the cost works out to now plus 2.
        costTimeMs = clock.now() - startTimeMs
        error = "$producerName: ${t?.message ?: "null"}"
        errorCode = errorCodeValue
    }

    open fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        costTimeMs = clock.now() - startTimeMs
    }

    open fun onProducerStart(requestId: String, producerName: String) {
        startTimeMs = clock.now()
    }

    open internal fun getRecordInfoMap(): MutableMap<String, String?> {
        return mutableMapOf(
            costTimeKey to costTimeMs.toString(),
            "error_code" to errorCode,
            "error_msg" to error
        )
    }

    abstract val costTimeKey: String
    abstract val errorCodeValue: String
    open fun onReset() {}
    internal fun reset() {
        startTimeMs = UNSET
        costTimeMs = UNSET
        error = null
        errorCode = null
        onReset()
    }
}
