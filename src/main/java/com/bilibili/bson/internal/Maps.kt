package com.bilibili.bson.internal

/**
 * 2^30, the largest power of two that fits in an Int.
 */
private const val INT_MAX_POWER_OF_TWO: Int = 1 shl (Int.SIZE_BITS - 2)

/**
 * Returns a hash map capacity that holds the expected number of elements.
 *
 * Note that this function will return 1 when the argument is 0.
 */
fun mapCapacity(expectedSize: Int): Int {
    // Negative sizes are returned unchanged.
    if (expectedSize < 0) return expectedSize
    return when {
        // We are not coercing the value to a valid one and not throwing an exception. It is up to the caller to
        // properly handle negative values.
        expectedSize < 3 -> expectedSize + 1
        // Pads for the 0.75 load factor. For example, 12 expected gives 17, which HashMap rounds
        // up to 32.
        expectedSize < INT_MAX_POWER_OF_TWO -> ((expectedSize / 0.75F) + 1.0F).toInt()
        // any large value
        else -> Integer.MAX_VALUE
    }
}
