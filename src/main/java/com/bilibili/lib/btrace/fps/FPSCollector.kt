/*
 * Buffers per-frame timing samples on the caller's thread and hands them in batches to the
 * executor. The executor folds each batch into per-scene FrameCollectItem totals and uploads a
 * total once it covers enough frame time. collect fills pendingReplays, and a batch is cut when
 * the visible scene changes or the buffer reaches frameConfig.frameThreshold. itemsByScene is used
 * only inside executor tasks, while pendingReplays and lastScene are used only by collect.
 */
package com.bilibili.lib.btrace.fps

import android.text.TextUtils
import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.util.DeviceUtil
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.Executor

public class FPSCollector(private val executor: Executor) {

    private val itemsByScene: HashMap<String, FrameCollectItem> = HashMap()
    private var pendingReplays = LinkedList<FrameReplay>()
    private var lastScene = ""

    public fun collect(visibleScene: String, startNanos: Long, endNanos: Long, intendedVsync: Long) {
        // lastScene starts empty, so the first call never flushes. On a scene change, the old
        // scene's buffered samples are sent before the new one is added; a copy is handed over
        // because the task runs later while the live list keeps being reused.
        if (!TextUtils.isEmpty(lastScene) && !TextUtils.equals(visibleScene, lastScene)) {
            val tempList = LinkedList(pendingReplays)
            pendingReplays.clear()
            dispatchReplays(tempList)
        }
        lastScene = visibleScene

        // Counts whole frame intervals between the intended vsync and the frame end, truncated;
        // for example, 50,000,000 ns at a 16,666,666 ns interval gives 3.
        val frame = ((endNanos - intendedVsync) / DeviceUtil.frameIntervalNanos)
        val replay = FrameReplay.create()
        replay.dropFrame = frame.toInt()
        replay.endNs = endNanos
        replay.intendedFrameTimeNs = intendedVsync
        replay.startNs = startNanos
        replay.scene = visibleScene
        pendingReplays.add(replay)

        if (pendingReplays.size >= BTrace.config.frameConfig.frameThreshold) {
            val tempList = LinkedList(pendingReplays)
            pendingReplays.clear()
            dispatchReplays(tempList)
        }
    }

    private fun dispatchReplays(pendingReplays: LinkedList<FrameReplay>) {
        executor.execute {
            for (replay in pendingReplays) {
                var item = itemsByScene[replay.scene]
                if (item == null) {
                    item = FrameCollectItem(replay.scene)
                    itemsByScene[replay.scene] = item
                }
                item.collect(replay.dropFrame)

                // sumFrameCost is in milliseconds, so the default limit of 60,000 is about a
                // minute of frame time. Removing the item makes the scene's next sample start a
                // fresh one.
                if (item.sumFrameCost >= BTrace.config.frameConfig.timeThreshold) {
                    item.report()
                    itemsByScene.remove(replay.scene)
                }

                replay.recycle()
            }
        }
    }

    public companion object {
        public const val TAG: String = "btrace-fps-collector"
    }
}
