/*
 * Read-only device facts: brand, model, OS version, screen, network type and IMSI.
 */
package com.bilibili.lib.foundation

/** Facts about the device. */
interface Devices {
    val brand: String
    val imsi: String
    val model: String
    val networkType: Int
    val networkTypeString: String
    val osVersion: Int
    val screen: String
}
