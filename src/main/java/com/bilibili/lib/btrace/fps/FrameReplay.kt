/*
 * A reusable frame sample kept in a shared pool. create takes a pooled instance or allocates a new
 * one, and recycle clears the fields and returns the instance to the pool unless the pool already
 * holds more than 1000.
 */
package com.bilibili.lib.btrace.fps

import java.util.LinkedList

public class FrameReplay {
    public var startNs: Long = 0
    public var endNs: Long = 0
    public var dropFrame: Int = 0
    public var intendedFrameTimeNs: Long = 0
    public var scene = ""

    public fun recycle() {
        // Callers must not keep using an instance after recycling it, since create may hand it out
        // again.
        if (sPool.size > 1000) {
            return
        }
        scene = ""
        startNs = 0
        endNs = 0
        dropFrame = 0
        intendedFrameTimeNs = 0
        synchronized(sPool) {
            sPool.add(this)
        }
    }

    public companion object {
        public val sPool: LinkedList<FrameReplay> = LinkedList<FrameReplay>()

        public fun create(): FrameReplay {
            var frameReplay: FrameReplay?
            synchronized(sPool) {
                frameReplay = sPool.poll()
            }
            return frameReplay ?: FrameReplay()
        }
    }
}
