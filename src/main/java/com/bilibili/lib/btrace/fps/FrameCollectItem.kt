/*
 * Accumulates frame statistics for one scene and turns them into an FPS upload. collect adds one
 * sample's dropped-frame count to the running totals and to one of five severity buckets. report
 * parses the scene key and sends every total as a string through BTrace.delegate's uploader.
 * FPSCollector keeps one item per scene, calls collect for each sample, and calls report once the
 * accumulated cost crosses its time limit.
 */
package com.bilibili.lib.btrace.fps

import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.util.DeviceUtil
import m6.d_2

public class FrameCollectItem(private val scene: String) {

    public var sumFrame: Int = 0
    public var sumDroppedFrames: Int = 0
    /**
     * Milliseconds of frame time: one interval per sample, plus one per dropped frame.
     */
    public var sumFrameCost: Float = 0F
    public var dropLevel: IntArray = IntArray(DropStatus.values().size) //丢帧的次数
    public var dropSum: IntArray = IntArray(DropStatus.values().size) //丢帧的帧数

    public fun collect(frameCount: Int) {
        val frameCostInMs = DeviceUtil.frameIntervalNanos * 1.0F / TIME_MILLIS_TO_NANO //纳秒转换为毫秒
        // Counts the frame itself plus its dropped frames; for example, at a 16.67 ms interval,
        // frameCount 3 adds 66.7 ms.
        sumFrameCost += (frameCount + 1) * frameCostInMs
        sumDroppedFrames += frameCount
        sumFrame++
        if (frameCount >= frozenThreshold) {
            dropLevel[DropStatus.DROPPED_FROZEN.index]++
            dropSum[DropStatus.DROPPED_FROZEN.index] += frameCount
        } else if (frameCount >= highThreshold) {
            dropLevel[DropStatus.DROPPED_HIGH.index]++
            dropSum[DropStatus.DROPPED_HIGH.index] += frameCount
        } else if (frameCount >= middleThreshold) {
            dropLevel[DropStatus.DROPPED_MIDDLE.index]++
            dropSum[DropStatus.DROPPED_MIDDLE.index] += frameCount
        } else if (frameCount >= normalThreshold) {
            dropLevel[DropStatus.DROPPED_NORMAL.index]++
            dropSum[DropStatus.DROPPED_NORMAL.index] += frameCount
        } else {
            dropLevel[DropStatus.DROPPED_BEST.index]++
            dropSum[DropStatus.DROPPED_BEST.index] += d_2.b(frameCount, 0)
        }
    }

    public fun report() {
        try {
            // The cast applies to sumFrameCost - 1 alone, so a Float is divided by an Int. For
            // example, 3,600 frames over 60,001 ms gives 3,600,000 / 60,000 = 60.
            val screenRefreshRate = d_2.d(DeviceUtil.screenRefreshRate, (sumFrame * 1000.0F) / (sumFrameCost - 1).toInt()).toInt() //FPS capped at the refresh rate
            // The scene key needs at least four |-separated parts and an @ in the first, and top
            // is the text before that @. For example, Main@1a|home|feed|/home yields Main, home,
            // feed and /home. A malformed key throws, the catch swallows the exception, and
            // nothing is uploaded.
            val actualSence = scene.split("|")
            val top = actualSence[0].substring(0, actualSence[0].indexOf("@"))
            val stage = actualSence[1]
            val subPage = actualSence[2]
            val router = actualSence[3]

            val params = mapOf(
                "FPS" to screenRefreshRate.toString(),
                "top_activity" to top,
                "page" to stage,
                "sub_page" to subPage,
                "route" to router,
                "refresh_rate" to "${DeviceUtil.screenRefreshRate.toInt()}",
                "sum_frame_cost" to "${sumFrameCost.toInt()}",
                "sum_frame" to "$sumFrame",
                "sum_dropped_frame" to "$sumDroppedFrames",
                "frame_level_best" to "${dropLevel[DropStatus.DROPPED_BEST.index]}",
                "frame_level_normal" to "${dropLevel[DropStatus.DROPPED_NORMAL.index]}",
                "frame_level_middle" to "${dropLevel[DropStatus.DROPPED_MIDDLE.index]}",
                "frame_level_high" to "${dropLevel[DropStatus.DROPPED_HIGH.index]}",
                "frame_level_frozen" to "${dropLevel[DropStatus.DROPPED_FROZEN.index]}",
                "sum_dropped_best" to "${dropSum[DropStatus.DROPPED_BEST.index]}",
                "sum_dropped_normal" to "${dropSum[DropStatus.DROPPED_NORMAL.index]}",
                "sum_dropped_middle" to "${dropSum[DropStatus.DROPPED_MIDDLE.index]}",
                "sum_dropped_high" to "${dropSum[DropStatus.DROPPED_HIGH.index]}",
                "sum_dropped_frozen" to "${dropSum[DropStatus.DROPPED_FROZEN.index]}"
            )

            // Nothing is sent if BTrace.delegate or its uploader is null.
            BTrace.delegate?.uploader?.upload("public.apm.fps.monitor", params)
        } catch (e: Exception) {
        }
    }

    override fun toString(): String {
        return "visibleScene=$scene, sumFrame=$sumFrame, sumDroppedFrames=$sumDroppedFrames, sumFrameCost=$sumFrameCost" +
            ", dropLevel=${dropLevel.contentToString()}, dropSum=${dropSum.contentToString()}"
    }

    public companion object {
        /**
         * These are the thresholds compared in collect, each holding the matching DEFAULT_ value.
         */
        private val frozenThreshold: Int = DEFAULT_DROPPED_FROZEN //42
        private val highThreshold: Int = DEFAULT_DROPPED_HIGH //24
        private val middleThreshold: Int = DEFAULT_DROPPED_MIDDLE //9
        private val normalThreshold: Int = DEFAULT_DROPPED_NORMAL //3
        /**
         * Used as the divisor that turns nanoseconds into milliseconds.
         */
        public const val TIME_MILLIS_TO_NANO: Int = 1000000
        public const val DEFAULT_DROPPED_FROZEN: Int = 42
        public const val DEFAULT_DROPPED_HIGH: Int = 24
        public const val DEFAULT_DROPPED_MIDDLE: Int = 9
        public const val DEFAULT_DROPPED_NORMAL: Int = 3
    }
}
