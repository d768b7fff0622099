/*
 * Callback receiving each ConsumeResult, whether events were sent or rejected.
 */
package com.bilibili.lib.neuron.internal.consumer;

import androidx.annotation.NonNull;

// 事件消耗后的回调
public interface OnConsumed {
    void onConsumed(@NonNull ConsumeResult result);
}
