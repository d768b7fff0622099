package com.bilibili.pangu.support.camera;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.view.PreviewView;

/**
 * 定义了使用 CameraX 所需的信息
 */
public interface CameraXProvider {

    /**
     * 注入需要使用相机预览的 PreviewView
     */
    PreviewView[] getPreviewViews();

    /**
     * 注入 CameraSelector
     */
    CameraSelector getCameraSelector();

    /**
     * 注入 ImageAnalyzer
     */
    ImageAnalysis.Analyzer getImageAnalyzer();

}
