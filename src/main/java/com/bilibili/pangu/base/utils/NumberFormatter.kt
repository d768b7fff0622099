/*
 * Turns numbers into text through one shared DecimalFormat whose pattern defaults to "0.00". Every
 * call sets the pattern first, resetting it to "0.00" when none is given, so a pattern from one
 * call does not leak into the next. formatPrice converts between cent, dime and yuan by a fixed
 * factor before formatting. It keeps whatever rounding mode the last format call set (HALF_EVEN
 * before any such call). get() creates one shared instance lazily and reuses it.
 */
package com.bilibili.pangu.base.utils

import java.math.RoundingMode
import java.text.DecimalFormat

class NumberFormatter {

    /**
     * 代表数值的单位枚举
     */
    enum class Unit {
        CENT,//分
        DIME,//角
        YUAN // 元
    }

    /**
     * Mutable and shared by both methods, which reconfigure it before each use.
     */
    private val decimalFormat = DecimalFormat("0.00")

    private fun resetPattern() {
        decimalFormat.applyPattern("0.00")
    }

    /**
     * format(3.14159) gives "3.14"; format(2.5, "0") rounds HALF_UP to "3".
     */
    fun format(number: Number, pattern: String? = null, mode: RoundingMode = RoundingMode.HALF_UP): String {
        if (pattern == null) {
            resetPattern()
        } else {
            decimalFormat.applyPattern(pattern)
        }

        decimalFormat.roundingMode = mode

        return decimalFormat.format(number)
    }

    /**
     * 将以dstUnit为单位的number换算为以srcUnit为单位的数值, 并且返回保留两位小数的文本形式
     * @param number 原始数值
     * @param dstUnit number当前的单位
     * @param srcUnit 换算后的单位
     * @return 换算后数值的文本形式
     */
    fun formatPrice(number: Number, dstUnit: Unit, srcUnit: Unit): String {
        return formatPrice(number, null, dstUnit, srcUnit)
    }

    /**
     * The factor converts from dstUnit into srcUnit. YUAN to CENT is 100, so 1.23 becomes
     * "123.00"; CENT to YUAN is 0.01, so 5 becomes "0.05".
     */
    fun formatPrice(number: Number, dstPattern: String?, dstUnit: Unit, srcUnit: Unit): String {
        val scaleFactor = when (dstUnit) {
            Unit.CENT -> {
                when (srcUnit) {
                    Unit.CENT -> 1.0
                    Unit.DIME -> 0.1
                    Unit.YUAN -> 0.01
                }
            }
            Unit.DIME -> {
                when (srcUnit) {
                    Unit.CENT -> 10.0
                    Unit.DIME -> 1.0
                    Unit.YUAN -> 0.1
                }
            }
            Unit.YUAN -> {
                when (srcUnit) {
                    Unit.CENT -> 100.0
                    Unit.DIME -> 10.0
                    Unit.YUAN -> 1.0
                }
            }
        }

        if (dstPattern == null) {
            resetPattern()
        } else {
            decimalFormat.applyPattern(dstPattern)
        }

        // Converting to Double lets any Number subtype be scaled by the same factor.
        val result = number.toDouble() * scaleFactor
        return decimalFormat.format(result)
    }

    companion object {
        /**
         * Created on the first get() call and returned on every later one.
         */
        private var instance: NumberFormatter? = null

        private fun obtainInstance(): NumberFormatter {
            if (instance == null) {
                instance = NumberFormatter()
            }

            return instance!!
        }

        fun get(): NumberFormatter {
            return obtainInstance()
        }
    }
}
