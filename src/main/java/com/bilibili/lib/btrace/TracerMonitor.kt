/*
 * Accumulates elapsed time and call counts per tag for blocks run through watch, and logs totals
 * and averages through log. When constructed with enabled set to false, the maps are never created
 * and watch only runs the block.
 */
package com.bilibili.lib.btrace

class TracerMonitor(private val enabled: Boolean) {
    companion object {
        const val TAG = "btrace-monitor"
    }

    private var costTimes: HashMap<String, Long>? = null
    private var counts: HashMap<String, Int>? = null

    init {
        if (enabled) {
            costTimes = HashMap()
            counts = HashMap()
        }
    }

    fun clear() {
        costTimes?.clear()
        counts?.clear()
    }

    fun log() {
        if (enabled) {
            costTimes?.let {
                for ((key, value) in it) {
                    // nanoseconds to milliseconds
                    val cost = value / 1000000f
                    // watch always updates both maps for a tag, so every key in costTimes also has
                    // a count and the !! holds.
                    val count = counts?.get(key)!!.toFloat()
                    Logger.i(TAG, "total $key cost time: ${cost}ms, count:$count")
                    Logger.i(TAG, "each $key cost time: ${cost / count}ms")
                }
            }
        }
    }

    fun watch(tag: String, block: () -> Unit) {
        if (!enabled) {
            block.invoke()
            return
        }

        // If block throws, nothing is recorded for that run, because the exception propagates
        // before the maps are updated.
        val start = System.nanoTime()
        block.invoke()
        val end = System.nanoTime()

        val current = (costTimes?.get(tag) ?: 0L) + (end - start)
        costTimes?.put(tag, current)

        val count = (counts?.get(tag) ?: 0) + 1
        counts?.put(tag, count)
    }
}
