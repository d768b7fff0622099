/*
 * Plugs QRCodeScanActivity into CameraX image analysis. Nothing here closes the ImageProxy, so the
 * activity's analyze method owns each frame and must close it before CameraX delivers the next
 * one.
 */
package com.bilibili.pangu.qrcode.scan;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

// Forwards camera frames to the scan activity for decoding.
public final class QRCodeAnalyzer implements ImageAnalysis.Analyzer {
    public final QRCodeScanActivity activity;

    public QRCodeAnalyzer(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void analyze(ImageProxy image) {
        activity.analyze(image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }
}
