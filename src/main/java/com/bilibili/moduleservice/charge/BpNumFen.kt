/*
 * Holds an amount scaled by 100 as an Int, created only from numeric titles.
 */
package com.bilibili.moduleservice.charge

@JvmInline
value class BpNumFen private constructor(
    val value: Int,
) {
    companion object {
        private const val STEP = 100

        /**
         * "12" yields value 1200; "abc" yields null.
         */
        fun fromTitle(title: String) = title.toIntOrNull()?.let { BpNumFen(it * STEP) }
    }

    /**
     * Divides by 100 to reverse fromTitle: 1200 gives "12".
     */
    fun toTitle() = (value / STEP).toString()

    operator fun plus(other: BpNumFen) = BpNumFen(value + other.value)

    operator fun minus(other: BpNumFen) = BpNumFen(value - other.value)

    operator fun compareTo(other: BpNumFen) = value.compareTo(other.value)
}
