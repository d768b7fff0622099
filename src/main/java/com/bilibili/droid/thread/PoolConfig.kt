/*
 * Holds a mutable pool size and queue size with data-class equality and copy.
 */
package com.bilibili.droid.thread

data class PoolConfig(var poolSize: Int, var queueSize: Int)
