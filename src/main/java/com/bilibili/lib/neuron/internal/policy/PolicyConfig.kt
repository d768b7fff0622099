/*
 * Carries pass-through log and event ids with an integer drop policy, all defaulted.
 */
package com.bilibili.lib.neuron.internal.policy

import androidx.annotation.Keep

@Keep
data class PolicyConfig(
    // 透传logId
    var logId: String = "",
    // 透传eventId
    var eventId: String = "",
    // 丢弃策略
    var policy: Int = 0
)
