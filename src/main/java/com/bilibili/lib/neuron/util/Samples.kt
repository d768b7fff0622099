/*
 * Random sampling helpers that draw uniform integers from one shared Random and test whether a
 * draw falls below a percentage or a scaled rate.
 */
package com.bilibili.lib.neuron.util

import java.util.Random

internal const val MAX = 100
internal const val MIN = 0
private val sRandom = Random()

/**
 * Both bounds are inclusive: randInt(0, 99) yields one of 100 values.
 */
internal fun randInt(min: Int, max: Int): Int {
    return sRandom.nextInt((max - min) + 1) + min
}

internal fun randomInt(): Int {
    return randInt(MIN, MAX - 1)
}

internal fun sample(percent: Int): Boolean {
    return randomInt() < percent
}

internal fun sample(rate: Float, weight: Int = 1): Boolean {
    return randInt(MIN, (MAX * weight)) < (rate * weight)
}
