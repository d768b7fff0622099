/*
 * Creates a JankMonitor from the global jank config when the tracer becomes alive and quits it
 * when dead.
 */
package com.bilibili.lib.btrace.jank

import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.BaseTracer

object JankTracer : BaseTracer() {

    /**
     * lateinit, so onDead before onAlive throws.
     */
    lateinit var jankMonitor: JankMonitor

    override fun onAlive() {
        super.onAlive()
        jankMonitor = JankMonitor(BTrace.config.jankConfig)
        jankMonitor.launch()
    }

    override fun onDead() {
        super.onDead()
        jankMonitor.quit()
    }
}
