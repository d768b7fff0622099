/*
 * Limits for FPSCollector: frameThreshold buffered samples per batch, and timeThreshold
 * milliseconds of frame cost per report.
 */
package com.bilibili.lib.btrace.fps

public class FrameConfig(
    public val frameThreshold: Int = 300,
    public val timeThreshold: Long = 60 * 1000
)
