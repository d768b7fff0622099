/*
 * Default for LogFileProvider.getCrashLogFiles: it ignores thiz and returns null, meaning no crash
 * log list.
 */
package com.common.bili.laser.internal;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

public final class LogFileDefaults {

    @Nullable
    public static List<File> getCrashLogs(LaserConfig.LaserConfigProvider.LogFileProvider thiz) {
        return null;
    }

}
