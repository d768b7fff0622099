/*
 * Checks that formatPrice turns 1234 cents into yuan as "12.34", keeping both decimals.
 */
package com.bilibili.pangu.base.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberFormatterTest {

    @Test
    fun formatsCentsAsYuanWithTwoDecimals() {
        assertEquals("12.34", NumberFormatter().formatPrice(1234, NumberFormatter.Unit.CENT, NumberFormatter.Unit.YUAN))
    }
}
