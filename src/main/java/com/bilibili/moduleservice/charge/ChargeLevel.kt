/*
 * Models a charge option as either one fixed amount with a title, or a min–max range with a hint.
 */
package com.bilibili.moduleservice.charge

sealed class ChargeLevel {
    data class FixedChargeLevel(
        val bp: BpNumFen,
        val title: String,
        override val isDefault: Boolean,
    ) : ChargeLevel()

    data class FloatChargeLevel(
        val maxBp: BpNumFen,
        val minBp: BpNumFen,
        val hint: String,
        override val isDefault: Boolean,
    ) : ChargeLevel()

    abstract val isDefault: Boolean
}
