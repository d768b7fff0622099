/*
 * Three inline switch states: all networks, Wi-Fi only, or off; Keep stops shrinking from removing
 * or renaming it.
 */
package com.bilibili.moduleservice.list;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("WeakerAccess")
public enum PegasusInlineSwitchState {
    ALL_NETWORK,
    WIFI_ONLY,
    OFF
}
