/*
 * Serves an event store to other processes through ContentProvider.call, while insert, query,
 * update and delete do nothing. Each call unpacks a Bundle, picks a branch by method name, hands
 * the inputs to EventProcessor and returns a Bundle holding a success flag plus either ids or
 * events. Insert stores parcelled events, require fetches a batch for a binder handle, and release
 * acts on ids that were handed out earlier. The processor is built in onCreate, which Android runs
 * before the provider serves any call.
 */
package com.bilibili.lib.neuron.internal2.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.bilibili.lib.neuron.internal.model.NeuronEvent
import com.bilibili.lib.neuron.internal.util.NeuronLog
import com.bilibili.lib.neuron.internal2.processor.EventProcessor

class NeuronContentProvider : ContentProvider() {

    /**
     * Set only in onCreate, so call() can use it without a null check.
     */
    private lateinit var eventProcessor: EventProcessor

    override fun onCreate(): Boolean {
        eventProcessor = EventProcessor(context!!)
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // A call without extras gets null back, not a Bundle with the result flag set to false.
        if (extras == null) {
            return null
        }
        // Lets the Bundle unparcel NeuronEvent objects sent from another process; the default
        // loader may not find app classes and unmarshalling would then throw.
        extras.classLoader = NeuronContentProvider::class.java.classLoader
        // Returned for every call that has extras; an unknown method matches no branch and leaves
        // it empty, without even a result flag.
        val output = Bundle()
        try {
            when (method) {
                METHOD_INSERT -> {
                    // If the events list is absent, ids stays null and the result is false; a
                    // missing handle is passed on as null.
                    val ids = extras.getParcelableArrayList<NeuronEvent>(KEY_INPUT_EVENTS)?.let {
                        eventProcessor.performInsertEvents(
                                it,
                                extras.getBinder(KEY_INPUT_HANDLE)
                        )
                    }

                    ids?.let {
                        output.putLongArray(KEY_OUTPUT_IDS, it.toLongArray())
                        output.putBoolean(KEY_OUTPUT_RESULT, true)
                    } ?: output.putBoolean(KEY_OUTPUT_RESULT, false)
                }
                METHOD_REQUIRE -> {
                    // Require cannot run without a handle, so its absence gives result false; a
                    // missing policy defaults to 0 and a missing batch size to 120.
                    val events = extras.getBinder(KEY_INPUT_HANDLE)?.let {
                        eventProcessor.performRequire(
                                it,
                                extras.getInt(KEY_INPUT_POLICY, 0),
                                extras.getInt(KEY_INPUT_BATCH_SIZE, 120)
                        )
                    }

                    events?.let {
                        output.putParcelableArrayList(KEY_OUTPUT_EVENTS, it)
                        output.putBoolean(KEY_OUTPUT_RESULT, true)
                    } ?: output.putBoolean(KEY_OUTPUT_RESULT, false)
                }
                METHOD_RELEASE -> {
                    // Without ids there is nothing to release, which counts as success
                    val result = extras.getLongArray(KEY_INPUT_IDS)?.let {
                        // Missing delete or tried flags both default to true.
                        eventProcessor.performRelease(
                                it,
                                extras.getBoolean(KEY_INPUT_DELETE, true),
                                extras.getBoolean(KEY_INPUT_TRIED, true)
                        )
                    } ?: true
                    output.putBoolean(KEY_OUTPUT_RESULT, result)
                }
            }
        } catch (e: Exception) {
            // Exceptions from unparcelling or the processor are logged and turned into result
            // false rather than thrown back to the calling process.
            NeuronLog.e(TAG, "Call provider '$method' failed.", e)
            output.putBoolean(KEY_OUTPUT_RESULT, false)
        }
        return output
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Unused
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // Unused
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Unused
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Unused
        return 0
    }

    /**
     * The same MIME type is returned for every uri.
     */
    override fun getType(uri: Uri): String {
        return "application/neuron_event"
    }

    companion object {
        const val TAG = "neuron2.provider"

        // Methods
        internal const val METHOD_INSERT = "insert"
        internal const val METHOD_REQUIRE = "require"
        internal const val METHOD_RELEASE = "release"

        // Input keys
        internal const val KEY_INPUT_EVENTS = "i:events"
        internal const val KEY_INPUT_HANDLE = "i:handle"
        internal const val KEY_INPUT_POLICY = "i:policy"
        internal const val KEY_INPUT_BATCH_SIZE = "i:batch_size"
        internal const val KEY_INPUT_IDS = "i:ids"
        internal const val KEY_INPUT_DELETE = "i:delete"
        internal const val KEY_INPUT_TRIED = "i:tried"

        // Output keys
        internal const val KEY_OUTPUT_IDS = "o:ids"
        internal const val KEY_OUTPUT_EVENTS = "o:events"
        /**
         * The result flag is stored under "o:success", the key callers read for every method.
         */
        internal const val KEY_OUTPUT_RESULT = "o:success"
    }
}
