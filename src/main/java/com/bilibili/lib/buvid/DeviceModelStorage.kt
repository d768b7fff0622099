package com.bilibili.lib.buvid

/**
 * 用于存储、查询本机 Android 设备信息。
 * 用法跟 [RemoteBuvidStorage] 一致。
 */
interface DeviceModelStorage {
    /**
     * Checked against the model stored through saveDeviceModel.
     */
    fun isChangeDevice(model: String): Boolean
    fun saveDeviceModel(model: String)
}
