/*
 * Mutable holder for one QR scan result, where only type lacks a default.
 */
package com.bilibili.qrcode

import android.graphics.Point

class QrScanResult(var points: Array<Point>? = null, var text: String? = null, var zoom: Double = 1.0, var type: Int)
