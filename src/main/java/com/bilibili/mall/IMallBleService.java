/*
 * Device service contract: Context initialization, connection check, device info, and listener add
 * and remove.
 */
package com.bilibili.mall;

import android.content.Context;

public interface IMallBleService {

    void init(Context context);

    boolean isBiliIpDeviceConnected();

    IpDeviceInfo getIpDeviceInfo();

    void addOnIpDeviceEventListener(DeviceEventListener eventListener);

    void removeOnIpDeviceEventListener(DeviceEventListener eventListener);

    void onUnbind();
}
