/*
 * Mutable holder for a trace file path, which is null until one is set.
 */
package com.bilibili.lib.btrace

class TraceResult(var tracePath: String? = null)
