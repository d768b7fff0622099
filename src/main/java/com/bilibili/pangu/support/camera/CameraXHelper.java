/*
 * Default answers for a CameraXProvider that supplies nothing: the provider argument is ignored,
 * preview views come back as an empty array and the analyzer as null.
 */
package com.bilibili.pangu.support.camera;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.view.PreviewView;

/**
 * {@link com.bilibili.pangu.support.camera.CameraXProvider} 的默认实现
 *
 */
public final class CameraXHelper {

    /**
     * 默认不提供 PreviewView，返回空数组
     */
    public static PreviewView[] getPreviewViews(CameraXProvider provider) {
        return new PreviewView[0];
    }

    /**
     * 默认不提供 ImageAnalyzer
     */
    public static ImageAnalysis.Analyzer getImageAnalyzer(CameraXProvider provider) {
        return null;
    }

}
