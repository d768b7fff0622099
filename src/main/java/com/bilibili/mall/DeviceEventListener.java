/*
 * Callback interface for device disconnect, connect and like events.
 */
package com.bilibili.mall;

public interface DeviceEventListener {

    void onBleDisConnect();

    void onBleConnect();

    void onLikeEvent();
}
