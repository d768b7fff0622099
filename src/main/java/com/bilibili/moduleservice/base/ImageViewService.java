/*
 * Contract for showing an image viewer over a non-null list of ImageData, starting at index pos.
 */
package com.bilibili.moduleservice.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public interface ImageViewService {
    void showImageViewer(@NonNull Context context, @NonNull List<? extends ImageData> data, int pos);

}
