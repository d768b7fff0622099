/*
 * Contract whose parameters after Context are all typed Object and which returns a nullable
 * Object, so callers must know the real types.
 */
package com.bilibili.moduleservice.main;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public interface DownloadSegmentService {
    @Nullable
    Object transformSegmentByFreeData(@NotNull Context context, @NotNull Object downloadTask, @NotNull Object segmentSize, @NotNull Object segmentType);
}
