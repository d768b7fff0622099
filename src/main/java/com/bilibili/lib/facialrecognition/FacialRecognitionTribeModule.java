/*
 * Declares an empty ModuleApi subclass, described to blrouter as the "facialrecognition" module.
 */
package com.bilibili.lib.facialrecognition;

import com.bilibili.lib.blrouter.ModuleApi;
import com.bilibili.lib.blrouter.ModuleDescriptor;

@ModuleDescriptor(
        name = "facialrecognition",
        desc = "人脸识别模块"
)
public final class FacialRecognitionTribeModule extends ModuleApi {
}
