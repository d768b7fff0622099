/*
 * Fallback log file source used by DefaultConfig; both lookups end in methods that return null, so
 * it yields no log file and no crash file list.
 */
package com.common.bili.laser.internal;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class DefaultLogFileProvider implements LaserConfig.LaserConfigProvider.LogFileProvider {

    /**
     * Shared singleton; the private constructor prevents other instances.
     */
    public static final DefaultLogFileProvider instance = new DefaultLogFileProvider();

    private DefaultLogFileProvider() {
    }

    @Override
    public final File get(Date expectedDate, List<File> files) {
        return LaserConfig.DefaultConfig.findLogFile(expectedDate, files);
    }

    @Override
    public List<File> getCrashLogFiles() {
        return LogFileDefaults.getCrashLogs(this);
    }
}
